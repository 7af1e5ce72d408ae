// Stand-in for the maker's debug panel: keeps each group's buttons (name, detail, action), presses one by name,
// and shows them all in a plain list.
package com.melteno.yua.debug

import android.app.Activity
import android.app.AlertDialog

object DPanel {
    private val groups = LinkedHashMap<String, Group>()

    @JvmStatic
    @JvmOverloads
    fun panel(name: String = "Default"): Group = groups.getOrPut(name) { Group(name) }

    class Group(val name: String) {
        /** A button built again under the same name replaces the old one. */
        val buttons = LinkedHashMap<String, Button>()

        fun button(name: String, detail: String = "", action: () -> Unit) {
            buttons[name] = Button(name, detail, action)
        }
    }

    class Button(val name: String, val detail: String, val action: () -> Unit)

    private fun allButtons() = groups.values.flatMap { it.buttons.values }

    @JvmStatic
    fun press(name: String) = allButtons().first { it.name == name }.action()

    @JvmStatic
    fun show(activity: Activity) {
        val buttons = allButtons()
        AlertDialog.Builder(activity)
            .setTitle("DPanel")
            .setItems(buttons.map { "${it.name}: ${it.detail}" }.toTypedArray()) { _, which -> press(buttons[which].name) }
            .show()
    }
}
