// Stand-in for the game template's AB test codes: parsed from campaign names such as "ab2_build105", kept for the game.
package com.unity.melteno

import android.util.Log

object ABTest {
    var abCode = 0
        private set
    var buildCode = 0
        private set

    @JvmStatic
    fun parseABCode(names: Array<String?>) = parse(names, "ab")

    @JvmStatic
    fun parseBuildCode(names: Array<String?>) = parse(names, "build")

    private fun parse(names: Array<String?>, key: String) = names.firstNotNullOfOrNull {
        Regex("\\b${key}_?(\\d+)", RegexOption.IGNORE_CASE).find(it ?: "")?.groupValues?.get(1)?.toInt()
    } ?: 0

    @JvmStatic
    fun setABCode(abCode: Int, buildCode: Int) {
        this.abCode = abCode
        this.buildCode = buildCode
        Log.i("ABTest", "setABCode: ab = $abCode, build = $buildCode")
    }
}
