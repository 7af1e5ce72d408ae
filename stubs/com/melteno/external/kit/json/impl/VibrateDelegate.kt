// Stand-in for the maker's vibration protocol: vibrates the device by strength name.
package com.melteno.external.kit.json.impl

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import com.cocos2d.melteno.template.Utils

object VibrateDelegate {
    private val durations = mapOf("light" to 20L, "medium" to 40L, "heavy" to 80L, "long" to 400L)
    private val amplitudes = mapOf("light" to 64, "medium" to 128, "heavy" to 255, "long" to 255)

    @JvmStatic
    fun vibrate(type: String) {
        val vibrator = Utils.getContext()?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        vibrator.vibrate(VibrationEffect.createOneShot(durations[type] ?: return, amplitudes.getValue(type)))
    }
}
