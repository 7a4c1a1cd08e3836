package app.model

/**
 * The model that [app.request.DataRequestPresenter] creates on first use. The presenter sends its requests itself,
 * so the model holds nothing.
 */
class RequestService
