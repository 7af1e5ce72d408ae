// Stand-in for the maker's ToolKit statistics: the state dict of running totals.
package com.melteno.common.model.statistics

class StatisticsData(val stateDict: MutableMap<String, Any> = LinkedHashMap())
