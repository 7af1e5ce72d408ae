// Stand-in for the game template's Utils: keeps the app context and the current activity, counts calendar days.
package com.cocos2d.melteno.template

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference
import java.util.TimeZone

object Utils {
    private const val DAY = 24 * 60 * 60 * 1000L
    private var context: Context? = null
    private var activity: WeakReference<Activity>? = null

    @JvmStatic
    fun setContext(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun getContext(): Context? = context ?: activity?.get()?.applicationContext

    @JvmStatic
    fun setActivity(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    /** Calendar days in the local time zone from [start] to [end]: yesterday to today is 1. */
    @JvmStatic
    fun getDurationDays(start: Long, end: Long): Int {
        val zone = TimeZone.getDefault()
        return ((end + zone.getOffset(end)) / DAY - (start + zone.getOffset(start)) / DAY).toInt()
    }
}
