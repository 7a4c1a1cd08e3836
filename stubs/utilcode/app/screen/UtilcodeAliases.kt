// Names the recovery invented (package app.screen) for blankj utilcode classes: aliases of the stand-ins.
package app.screen

typealias ScreenUtils = z2.y_2
