// Stand-in for the maker's game config service: its server can't be had, so it logs the account id it is given.
package com.melteno.shell.bytedance

import android.util.Log

object DGameConfigDelegate {
    @JvmStatic
    fun setAccountId(accountId: String) = Log.i("DGameConfigDelegate", "setAccountId: $accountId")
}
