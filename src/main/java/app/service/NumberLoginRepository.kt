package app.service

/** Model of the password-login presenter (SecondServiceHolder); the requests go through the ApiService. */
class NumberLoginRepository
