// Stand-in for the maker's ToolKit regions.
package com.melteno.common.model.statistics

enum class Country { CN }
