// Stand-in for the game template's IAP product details: price in micros and its currency.
package com.unity.melteno.iap

interface IUnitySkuDetails {
    val priceAmountMicros: Long
    val priceCurrencyCode: String
}
