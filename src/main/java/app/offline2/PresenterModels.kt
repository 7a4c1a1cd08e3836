package app.offline2

import app.placeholder.Placeholder

/*
 * The models that the app.presenter3 presenters create lazily. None has members or state: each is
 * the empty Placeholder under the name its presenter uses.
 */
typealias ChapterDetailModel = Placeholder
typealias DetailModel = Placeholder
typealias ExamModel = Placeholder
typealias ExamSubmitModel = Placeholder
typealias ExerciseModel = Placeholder
typealias PaperModel = Placeholder
typealias ProfileModel = Placeholder
typealias ProgressModel = Placeholder
typealias ResultModel = Placeholder
typealias ReviewDetailModel = Placeholder
typealias ReviewModel = Placeholder
typealias SettingsModel = Placeholder
typealias SummaryModel = Placeholder
