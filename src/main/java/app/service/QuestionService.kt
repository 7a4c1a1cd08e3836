package app.service

/**
 * The model that [app.lazyinit.LazyServiceHolder] creates on first use. The presenter sends its requests itself,
 * so the model holds nothing.
 */
class QuestionService
