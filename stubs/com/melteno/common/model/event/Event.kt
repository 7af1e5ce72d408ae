// Stand-in for the maker's ToolKit event: a name, its Adjust token, whether the state dict goes with it, its params.
package com.melteno.common.model.event

import android.os.Bundle

class Event(
    val name: String,
    val adjust: String = "",
    val needReportState: Boolean = false,
    val params: Bundle? = null
)
