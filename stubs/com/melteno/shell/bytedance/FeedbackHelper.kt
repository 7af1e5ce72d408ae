// Stand-in for the maker's feedback helper: keeps the provider of the feedback mail's content.
package com.melteno.shell.bytedance

import android.content.Context

object FeedbackHelper {
    interface EmailContentProvider {
        fun getEmailContent(context: Context): String
    }

    @JvmStatic
    var emailContentProvider: EmailContentProvider? = null
        private set

    @JvmStatic
    fun bindEmailContentProvider(provider: EmailContentProvider) {
        emailContentProvider = provider
    }
}
