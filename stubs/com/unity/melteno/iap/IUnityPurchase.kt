// Stand-in for the game template's IAP purchase type: what the billing library reports of a purchase.
package com.unity.melteno.iap

interface IUnityPurchase {
    val orderId: String
    val sku: String
}
