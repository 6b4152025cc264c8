/*
 * Extends the native ad request with a required view size and a view configuration. The builder
 * takes the size in its constructor, and it overrides each inherited setter only to return this
 * subclass builder type, so a chain such as withPrompt followed by withAdViewConfiguration
 * compiles and build returns the view request. The parent constructor reads the base fields first,
 * and then the two view fields here are read from the same builder.
 */
package io.meltavan.sdk.models

import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.ads.theme.ad.config.AdViewConfiguration

/**
 * Holds the parameters for a native ad view request.
 */
class VelocityNativeAdViewRequest(builder: Builder) :
    VelocityNativeAdRequest(builder) {
    val velocityNativeAdViewSize = builder.velocityNativeAdViewSize
    val adViewConfiguration = builder.adViewConfiguration

    override fun toString(): String {
        return "VelocityNativeAdViewRequest(prompt=$prompt, aiResponse=$aiResponse, " +
            "conversationHistory=${conversationHistory?.size ?: "null"} messages, " +
            "additionalContext=$additionalContext, " +
            "adUnitId=$adUnitId, " +
            "adViewSize=$velocityNativeAdViewSize, " +
            "adConfiguration=$adViewConfiguration)"
    }

    /**
     * The builder for the [VelocityNativeAdViewRequest] class.
     */
    class Builder(
        internal val velocityNativeAdViewSize: VelocityNativeAdViewSize
    ) : VelocityNativeAdRequest.Builder() {
        /**
         * Defaults to a fresh AdViewConfiguration when withAdViewConfiguration is never called.
         */
        internal var adViewConfiguration = AdViewConfiguration()
            private set

        /**
         * The super call stores the value, and apply returns this builder typed as the subclass so
         * the chain keeps the view-specific setters.
         */
        override fun withPrompt(prompt: String?) = apply { super.withPrompt(prompt) }
        override fun withAIResponse(aiResponse: String?) = apply { super.withAIResponse(aiResponse) }
        override fun withConversationHistory(conversationHistory: List<Map<String, Any>>?) =
            apply { super.withConversationHistory(conversationHistory) }

        override fun withAdditionalContext(additionalContext: String?) =
            apply { super.withAdditionalContext(additionalContext) }

        override fun withAdUnitId(adUnitId: String?) = apply { super.withAdUnitId(adUnitId) }

        /**
         * Sets the ad view configuration.
         */
        fun withAdViewConfiguration(adConfiguration: AdViewConfiguration) = apply {
            this.adViewConfiguration = adConfiguration
        }

        /**
         * Builds the [VelocityNativeAdViewRequest] instance.
         */
        override fun build(): VelocityNativeAdViewRequest {
            // Passing this builder lets the parent constructor read the shared fields before this
            // class reads the size and configuration.
            return VelocityNativeAdViewRequest(this)
        }
    }
}
