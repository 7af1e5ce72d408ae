// Stand-in for the maker's Cocos kit: keeps the channel to the Cocos engine, sends through it, answers the game's calls.
package com.melteno.external.kit.ccc

import android.util.Log
import com.melteno.external.kit.json.MainExternalDispatcher

object DCCKit {
    fun interface CocosEngineChannel {
        fun send(event: String?, data: String?)
    }

    private var channel: CocosEngineChannel? = null

    @JvmStatic
    fun bindCocosEngineChannel(channel: CocosEngineChannel) {
        this.channel = channel
    }

    @JvmStatic
    fun sendToCocos(event: String, data: String) {
        channel?.send(event, data) ?: Log.w("DCCKit", "no Cocos channel bound, dropped: $event")
    }

    @JvmStatic
    fun callFromCocos(methodName: String, data: String): String? =
        MainExternalDispatcher.dispatch(methodName, data).json.toString()
}
