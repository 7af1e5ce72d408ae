// Stand-in for the maker's protocol names: the calls the game makes into the native side.
package com.melteno.external.kit.json.p

enum class ProtocolIn(val methodName: String) {
    testMode("testMode")
}
