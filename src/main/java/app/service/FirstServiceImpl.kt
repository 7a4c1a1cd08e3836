package app.service

/** Model of the login screen's one-tap presenter (FirstServiceHolder); the requests go through the ApiService. */
class FirstServiceImpl
