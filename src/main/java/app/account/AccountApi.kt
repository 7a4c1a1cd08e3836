package app.account

/**
 * The model that [app.presenter2.TertiaryPresenter] creates on first use. The presenter sends its requests itself,
 * so the model holds nothing.
 */
class AccountApi
