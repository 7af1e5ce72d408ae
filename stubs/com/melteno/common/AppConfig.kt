// Stand-in for the maker's common SDK config: the context and its debug and log switches.
package com.melteno.common

import android.content.Context

class AppConfig(val context: Context, val debug: Boolean, val logEnable: Boolean)
