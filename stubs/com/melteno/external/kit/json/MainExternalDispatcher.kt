// Stand-in for the maker's protocol dispatcher: answers the game's calls into the native side with JSON.
package com.melteno.external.kit.json

import com.melteno.external.core.DCore
import com.melteno.external.kit.json.p.ProtocolIn
import org.json.JSONObject

object MainExternalDispatcher {
    class Result(val json: JSONObject)

    @JvmStatic
    fun dispatch(methodName: String, data: String) = Result(
        when (methodName) {
            ProtocolIn.testMode.methodName -> JSONObject().put("testMode", DCore.isTestEnable())
            else -> JSONObject().put("error", "unknown method: $methodName")
        }
    )
}
