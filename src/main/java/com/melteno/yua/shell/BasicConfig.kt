/*
 * Base of the shell configs, giving them two helpers. One adds discovered ClassVolunteer instances
 * to a list. The other calls a callback on each list member, printing and skipping any failure.
 */
package com.melteno.yua.shell

import com.lollipop.finder.ClassVolunteer

/**
 * The shared base of the shell's configs: volunteers found by ClassFinder join a config's list, and a callback
 * reaches each member of a list in its own try.
 */
open class BasicConfig {

    /**
     * Creates one instance of each volunteer and adds it to [list].
     */
    protected fun <T> saveVolunteer(volunteer: ClassVolunteer<T>, list: MutableList<T>) {
        list.addAll(volunteer)
    }

    /**
     * A member that throws is skipped, so the rest still receive the callback.
     */
    protected inline fun <T> invokeEach(list: List<T>, callback: T.() -> Unit) {
        for (item in list) {
            try {
                item.callback()
            } catch (e: Throwable) {
                // Catching Throwable skips Errors as well as exceptions, and the loop moves on to
                // the next member.
                e.printStackTrace()
            }
        }
    }

}
