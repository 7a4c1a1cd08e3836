package app.model

/**
 * The repository that presenter2.ListPresenter creates on first use. The screen sends its
 * requests through RetrofitManager.service itself, so it holds nothing.
 */
class LevelRepository
