/*
 * Wraps caller-supplied native ad content so that clicks and impressions are reported to a tracker
 * obtained from the ad. When the ad data is not initialized, or the ad yields no tracker, the
 * content is rendered with a no-op click handler and nothing is tracked. Otherwise the tracker is
 * remembered per ad id, and one impression is tracked per id. The same click handler is attached
 * to the surrounding Box and passed into the content.
 */
package io.meltavan.sdk.ads.nativead

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.services.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Internal function that wraps native ad content with impression counting and click tracking.
 *
 * This function is marked internal and cannot be called from outside the SDK.
 *
 * It does not render any ad creative itself; it only attaches click/impression tracking
 * around the supplied content.
 *
 * @param velocityNativeAd - The ad object received from `onAdLoaded`.
 * @param modifier - Modifier for the outer container
 * @param content - Composable slot for the ad creative; it receives the click handler.
 */
@Composable
internal fun NativeAdContainerInternal(
    velocityNativeAd: VelocityNativeAd,
    modifier: Modifier = Modifier,
    content: @Composable (onClick: () -> Unit) -> Unit
) {
    // Delegated state lets the click lambda, which is remembered only per tracker, read the latest
    // context when a click happens rather than the context from the first composition.
    val context by rememberUpdatedState(LocalContext.current)

    // Without ad data there is nothing to track, so render the content as is
    if (!velocityNativeAd.isDataInitialized) {
        Logger.warn("registerViewForInteraction called before ad data was initialized \u2014 rendering content without tracking.")
        content {}
        return
    }

    // Get or create tracker from the VelocityNativeAd object
    val tracker = remember(velocityNativeAd.data.id) {
        // Keyed on data.id, so recompositions reuse the same tracker and a new one is fetched only
        // when the id changes.
        velocityNativeAd.getOrCreateTracker()
    }

    if (tracker == null) {
        Logger.warn("registerViewForInteraction: no listener found for adId=${velocityNativeAd.data.adId}. Make sure to use loadAd with a VelocityNativeAdListener and place this composable inside VelocityNativeAdListener.onAdLoaded.")
        content {}
    } else {
        // Track impression once when tracker is available
        LaunchedEffect(velocityNativeAd.data.id) {
            // Runs when the composable enters composition and again when data.id changes, but not
            // on plain recompositions.
            withContext(Dispatchers.Main) {
                tracker.trackImpression()
            }
        }

        // Handle click using the tracker
        val onAdClick = remember(tracker) {
            {
                tracker.handleClick(context)
                // Forces the lambda's type to () -> Unit whatever handleClick returns.
                Unit // Explicitly return Unit as expected by content lambda
            }
        }

        // Capture non-composable click handler
        val onAdClickWrapper = remember(onAdClick) {
            {
                onAdClick()
            }
        }

        // Makes the whole container clickable, so a tap anywhere on the creative reaches the same
        // handleClick that content can also call directly.
        Box(
            modifier = modifier.clickable(onClick = onAdClickWrapper),
            contentAlignment = Alignment.TopStart
        ) {
            content(onAdClick)
        }
    }
}
