// Stand-in for the maker's debug toast: logs the text and shows it as a Toast on the main thread.
package com.melteno.yua.debug

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.cocos2d.melteno.template.Utils

object DToast {
    @JvmStatic
    @JvmOverloads
    fun show(title: String, content: String = "") {
        val text = if (content.isEmpty()) title else "$title\n$content"
        Log.i("DToast", text)
        val context = Utils.getContext() ?: return
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show()
        }
    }
}
