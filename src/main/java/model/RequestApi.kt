package model

/**
 * The model that [app.request2.RequestPresenter] creates on first use. The presenter sends its requests itself,
 * so the model holds nothing.
 */
class RequestApi
