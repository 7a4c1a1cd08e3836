package app.model

/**
 * The model that presenter2.RefreshPresenter creates on first use. The screen sends its requests
 * through RetrofitManager.service itself, so the model holds nothing.
 */
class RefreshModel
