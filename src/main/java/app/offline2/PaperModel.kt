package app.offline2

/**
 * The model that [app.presenter3.PaperPresenter] creates on first use. The presenter sends its requests itself,
 * so the model holds nothing.
 */
class PaperModel
