package app.login

/**
 * The grey mode the screens are drawn in: 0 none, 1 the main screen, 2 every screen but the
 * welcome one, 3 the home page. Nothing in this build switches it on.
 */
object UploadCounter {
    var counter = 0
}
