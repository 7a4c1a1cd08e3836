package app.service

/** Model of the SMS-login presenter (ThirdServiceHolder); the requests go through the ApiService. */
class PhoneLoginRepository
