// Stand-in for the maker's network monitor: logs the default network coming and going.
package com.melteno.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network as AndroidNetwork
import android.util.Log

class Network private constructor(private val context: Context) {
    fun startMonitoring() {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: AndroidNetwork) {
                Log.i("Network", "available: $network")
            }

            override fun onLost(network: AndroidNetwork) {
                Log.i("Network", "lost: $network")
            }
        })
    }

    companion object {
        private var instance: Network? = null

        @JvmStatic
        fun getInstance(context: Context) = instance ?: Network(context.applicationContext).also { instance = it }
    }
}
