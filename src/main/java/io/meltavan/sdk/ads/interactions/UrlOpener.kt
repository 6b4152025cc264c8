/*
 * Opens an ad URL with a VIEW intent, ignores blank input, and logs instead of throwing when no
 * activity can handle the URL.
 */
package io.meltavan.sdk.ads.interactions

import android.content.Context
import android.content.Intent
import android.net.Uri
import io.meltavan.sdk.services.logging.Logger

/**
 * Utility for opening ad URLs in an external viewer.
 */
internal object UrlOpener {

    fun openUrl(context: Context, url: String) {
        if (url.isNotBlank()) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // NEW_TASK lets a context that is not an activity, such as the application
                // context, start the activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                Logger.error("","Could not open ad URL: $url", e)
            }
        }
    }
}
