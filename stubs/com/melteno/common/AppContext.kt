// Stand-in for the maker's common SDK context: keeps the config it was started with.
package com.melteno.common

object AppContext {
    @JvmStatic
    fun getInstance() = this

    var config: AppConfig? = null
        private set

    fun onCreate(config: AppConfig) {
        this.config = config
    }
}
