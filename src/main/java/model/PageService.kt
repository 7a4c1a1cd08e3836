package model

/**
 * The model that [app.pageload.RemotePageLoader] creates on first use. The presenter sends its requests itself,
 * so the model holds nothing.
 */
class PageService
