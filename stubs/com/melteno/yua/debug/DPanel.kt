// Stand-in for the maker's debug panel: keeps each group's buttons (name, detail, action).
package com.melteno.yua.debug

object DPanel {
    private val groups = LinkedHashMap<String, Group>()

    @JvmStatic
    @JvmOverloads
    fun panel(name: String = "Default"): Group = groups.getOrPut(name) { Group(name) }

    class Group(val name: String) {
        val buttons = ArrayList<Button>()

        fun button(name: String, detail: String = "", action: () -> Unit) {
            buttons.add(Button(name, detail, action))
        }
    }

    class Button(val name: String, val detail: String, val action: () -> Unit)
}
