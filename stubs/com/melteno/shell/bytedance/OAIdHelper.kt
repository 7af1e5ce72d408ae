// Stand-in for the maker's OAID helper: the MSA device service and ByteDance's service can't be had and give no
// id; the UUID source makes one and keeps it. Only those services change an id, so the listeners are kept but
// no change ever reaches them here.
package com.melteno.shell.bytedance

import android.app.Application
import android.util.Log
import com.unity.melteno.UserPrefs

object OAIdHelper {
    sealed class OAID {
        abstract fun read(): String

        object MSA : OAID() {
            override fun read() = ""
        }

        object ByteDance : OAID() {
            override fun read() = ""
        }

        object UUID : OAID() {
            override fun read() = UserPrefs.getStringForKey("oaid_uuid", "").ifEmpty {
                java.util.UUID.randomUUID().toString().also { UserPrefs.setStringForKey("oaid_uuid", it) }
            }
        }
    }

    fun interface OnOAIDChangedListener {
        fun onOAIDChanged()
    }

    private val listeners = ArrayList<OnOAIDChangedListener>()

    @JvmStatic
    fun init(app: Application) = Log.i("OAIdHelper", "init: no MSA or ByteDance OAID service here")

    /** The first non-empty id of [sources], in order. */
    @JvmStatic
    fun getOAID(vararg sources: OAID) = sources.asSequence().map { it.read() }.firstOrNull { it.isNotEmpty() } ?: ""

    @JvmStatic
    fun addOAIDChangedListener(listener: OnOAIDChangedListener) {
        listeners.add(listener)
    }
}
