package app.offline2

/**
 * The model that [app.presenter3.ExercisePresenter] creates on first use. The presenter sends its requests itself,
 * so the model holds nothing.
 */
class ExerciseModel
