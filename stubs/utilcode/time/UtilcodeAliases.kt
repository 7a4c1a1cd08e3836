// Names the recovery invented (package time) for blankj utilcode classes: aliases of the stand-ins.
package time

typealias DateFormatter = z2.f0_2
