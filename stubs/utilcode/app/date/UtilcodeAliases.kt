// Names the recovery invented (package app.date) for blankj utilcode classes: aliases of the stand-ins.
package app.date

typealias DateFormatter = z2.f0_2
