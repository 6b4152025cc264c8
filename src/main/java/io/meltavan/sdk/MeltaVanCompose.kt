package io.meltavan.sdk

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.meltavan.sdk.ads.nativead.NativeAdContainerInternal
import io.meltavan.sdk.models.VelocityNativeAd

/**
 * Compose wrapper that registers the ad's content for interaction tracking.
 * [content] receives the click callback to invoke when the ad is tapped.
 */
@Composable
fun VelocityNativeAd.RegisterViewForInteraction(
    modifier: Modifier = Modifier,
    content: @Composable (onClick: () -> Unit) -> Unit
) = NativeAdContainerInternal(this, modifier, content)
