// Names the recovery invented (package fragments) for blankj utilcode classes: aliases of the stand-ins.
package fragments

typealias FragmentHelper = com.blankj.utilcode.util.FragmentUtils
