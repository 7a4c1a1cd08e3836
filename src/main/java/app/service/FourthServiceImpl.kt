package app.service

/**
 * The model that [app.provider.FourthServiceHolder] creates on first use. The presenter sends its requests itself,
 * so the model holds nothing.
 */
class FourthServiceImpl
