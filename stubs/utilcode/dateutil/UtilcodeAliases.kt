// Names the recovery invented (package dateutil) for blankj utilcode classes: aliases of the stand-ins.
package dateutil

typealias DateFormatter = z2.f0_2
