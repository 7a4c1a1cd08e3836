package app.model

/**
 * The model that [app.presenter.GroupPresenter] creates on first use. The presenter sends its requests itself,
 * so the model holds nothing.
 */
class GroupModel
