// Stand-in for the maker's external-protocol core: keeps the game's test (GM) flag.
package com.melteno.external.core

object DCore {
    private var testEnable = false

    @JvmStatic
    fun setTestEnable(enable: Boolean) {
        testEnable = enable
    }

    @JvmStatic
    fun isTestEnable() = testEnable
}
