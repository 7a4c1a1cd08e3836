package model

/**
 * The model that [app.request2.ServicePresenter] creates on first use. The presenter sends its requests itself,
 * so the model holds nothing.
 */
class ServiceApi
