package app.network

/**
 * The service object a presenter creates on first use. The presenter sends its requests through
 * RetrofitManager.service itself, so this holds nothing.
 */
class DetailApi
