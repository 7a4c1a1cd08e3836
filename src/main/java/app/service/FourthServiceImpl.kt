package app.service

/** Model of the register / bind-phone presenter (FourthServiceHolder); the requests go through the ApiService. */
class FourthServiceImpl
