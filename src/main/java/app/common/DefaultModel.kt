package app.common

/**
 * The model that [app.presenter4.PlaceholderPresenter] creates on first use, given the type it was
 * made for, which nothing reads. The presenter holds no requests, so the model holds nothing.
 */
class DefaultModel(@Suppress("UNUSED_PARAMETER") type: Int)
