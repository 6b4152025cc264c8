package io.meltavan.sdk

import io.meltavan.sdk.ads.nativead.VelocityNativeAdView
import io.meltavan.sdk.ads.nativead.VelocityNativeAdView.TemplateBinding
import io.meltavan.sdk.models.AdTemplateId
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewTypeTest {
    @Test
    fun createInflatesTheBindingOfEachSize() {
        val context = activity()
        val small = VelocityNativeAdView.create(context, AdTemplateId.S1.ordinal + 1308891)
        val medium = VelocityNativeAdView.create(context, AdTemplateId.M1.ordinal + 1308891)
        val large = VelocityNativeAdView.create(context, AdTemplateId.L3.ordinal + 1308891)
        assertTrue(small.templateBinding is TemplateBinding.Small)
        assertTrue(medium.templateBinding is TemplateBinding.Medium)
        assertTrue(large.templateBinding is TemplateBinding.Large)
    }
}
