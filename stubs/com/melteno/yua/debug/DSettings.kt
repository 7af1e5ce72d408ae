// Stand-in for the maker's debug settings: typed values kept in UserPrefs, named after the base they share.
package com.melteno.yua.debug

import com.unity.melteno.UserPrefs
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

open class DSettings {
    private var store: String = javaClass.simpleName

    fun baseOf(base: DSettings) {
        store = base.store
    }

    protected fun booleanValue(defaultValue: Boolean) = object : ReadWriteProperty<DSettings, Boolean> {
        override fun getValue(thisRef: DSettings, property: KProperty<*>) =
            UserPrefs.getBoolForKey("$store.${property.name}", defaultValue)

        override fun setValue(thisRef: DSettings, property: KProperty<*>, value: Boolean) =
            UserPrefs.setBoolForKey("$store.${property.name}", value)
    }

    companion object {
        @JvmField
        val DEFAULT = DSettings()
    }
}
