package app.model

import app.placeholder.Placeholder

/** The model the detail presenters create lazily: it has no members or state, like Placeholder. */
typealias DetailModel = Placeholder
