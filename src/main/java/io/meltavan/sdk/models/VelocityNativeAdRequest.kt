/*
 * Collects native ad request parameters in a mutable builder and copies them into read-only
 * properties when the request is constructed. Each builder setter returns the builder, so calls
 * can be chained, and build passes the builder to the constructor, which reads every field once.
 * Conversation history is rebuilt at construction into new LinkedHashMap and List structures, so
 * an unsupported value type throws while building rather than later.
 */
package io.meltavan.sdk.models

/**
 * Holds the parameters for a native ad request.
 * Use [Builder] to create an instance of this class.
 */
open class VelocityNativeAdRequest(builder: Builder) {
    val prompt = builder.prompt
    val aiResponse = builder.aiResponse
    /**
     * Stays null when no history was set; otherwise every message map is converted, and one bad
     * value anywhere makes construction throw IllegalArgumentException.
     */
    val conversationHistory: List<Map<String, Any?>>? =
        builder.conversationHistory?.map { it.toSerializableMap() }
    val additionalContext = builder.additionalContext
    val adUnitId = builder.adUnitId

    override fun toString(): String {
        // Prints only the number of history messages, not their contents, and prints "null" when
        // no history was set.
        return "VelocityNativeAdRequest(prompt=$prompt, aiResponse=$aiResponse, " +
            "conversationHistory=${conversationHistory?.size ?: "null"} messages, " +
            "additionalContext=$additionalContext, " +
            "adUnitId=$adUnitId)"
    }

    companion object {
        /**
         * Presizes the map to the source size and keeps insertion order, so keys come out in the
         * same order they went in; null values stay null.
         */
        internal fun Map<String, Any>.toSerializableMap(): LinkedHashMap<String, Any?> {
            val result = LinkedHashMap<String, Any?>(size)
            forEach { (key, value) ->
                result[key] = value?.toSerializableValue()
            }
            return result
        }

        internal fun Any.toSerializableValue(): Any? {
            return when (this) {
                is Map<*, *> -> {
                    @Suppress("UNCHECKED_CAST")
                    (this as Map<String, Any>).toSerializableMap()
                }
                is List<*> -> map { it?.toSerializableValue() }
                is String, is Number, is Boolean -> this
                else -> throw IllegalArgumentException(
                    "Unsupported type in conversationHistory: ${this::class.java.name}. " +
                        "Only String, Number, Boolean, Map, and List values are supported."
                )
            }
        }
    }

    /**
     * The builder for the [VelocityNativeAdRequest] class.
     */
    open class Builder {
        /**
         * Readable inside the module but writable only through the with* setters.
         */
        internal var prompt: String? = null
            private set
        internal var aiResponse: String? = null
            private set
        internal var conversationHistory: List<Map<String, Any>>? = null
            private set
        internal var additionalContext: String? = null
            private set
        internal var adUnitId: String? = null
            private set

        /**
         * Sets the prompt for the ad.
         */
        open fun withPrompt(prompt: String?) = apply { this.prompt = prompt }

        /**
         * Sets the AI response for the ad.
         */
        open fun withAIResponse(aiResponse: String?) = apply { this.aiResponse = aiResponse }

        /**
         * Sets the conversation history for the ad.
         * Values in each message map must be String, Number, Boolean, Map, or List.
         */
        open fun withConversationHistory(conversationHistory: List<Map<String, Any>>?) =
            apply { this.conversationHistory = conversationHistory }

        /**
         * Sets additional context for the ad.
         */
        open fun withAdditionalContext(additionalContext: String?) =
            apply { this.additionalContext = additionalContext }

        /**
         * Overrides the ad unit ID used for this request.
         */
        open fun withAdUnitId(adUnitId: String?) = apply { this.adUnitId = adUnitId }

        /**
         * Builds the [VelocityNativeAdRequest] instance.
         */
        open fun build(): VelocityNativeAdRequest {
            // Each call makes a new request from the builder's current state, so changing the
            // builder afterward does not change requests already built.
            return VelocityNativeAdRequest(this)
        }
    }
}
