package app.common

/**
 * The model that [app.presenter4.PlaceholderPresenter] creates on first use, kept with the type it
 * was made for. The presenter holds no requests, so the model has nothing else.
 */
class DefaultModel(val type: Int)
