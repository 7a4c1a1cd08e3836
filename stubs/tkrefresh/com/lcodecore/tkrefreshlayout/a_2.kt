// Stand-in for tkrefreshlayout's startRefresh task under its obfuscated name a_2: a Runnable, posted
// to the layout, that starts a refresh through the layout's controller (field `A`).
package com.lcodecore.tkrefreshlayout

class a_2(private val controller: TwinklingRefreshLayout.c_2) : Runnable {
    override fun run() {
        controller.startRefresh()
    }
}
