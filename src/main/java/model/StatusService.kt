package model

/**
 * The model that [app.pageload.StatusLoader] creates on first use. The presenter sends its requests itself,
 * so the model holds nothing.
 */
class StatusService
