package app.model

/**
 * The model that [app.presenter4.ArticlePresenter] creates on first use. The presenter sends its requests itself,
 * so the model holds nothing.
 */
class ModelRepository
