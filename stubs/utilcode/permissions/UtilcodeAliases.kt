// Names the recovery invented (package permissions) for blankj utilcode classes: aliases of the stand-ins.
package permissions

typealias PermissionConstants = y2.a_2
