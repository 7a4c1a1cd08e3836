package app.model

/**
 * The model that [ModelHolder] creates on first use. The holder sends its requests itself, so the
 * model holds nothing.
 */
class Repository
