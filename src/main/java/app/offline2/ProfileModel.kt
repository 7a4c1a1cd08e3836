package app.offline2

/**
 * Model of the JLPT module list. The module rows are built locally by LearningDataLoader, so the
 * model holds no state of its own.
 */
class ProfileModel
