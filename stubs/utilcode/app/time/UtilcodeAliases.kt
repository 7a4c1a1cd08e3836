// Names the recovery invented (package app.time) for blankj utilcode classes: aliases of the stand-ins.
package app.time

typealias DateFormatter = z2.f0_2
