package app.auth

/** A third-party sign-in notice on the event bus; the login popup subscribes to it. */
class AuthEvent
