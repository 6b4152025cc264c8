/*
 * Models the analytics events the SDK records, such as initialization, native ad loads, auctions,
 * per-network loads, clicks and impressions, as one sealed hierarchy. Each subclass fixes its
 * EventCode and redeclares the open base properties for the fields that event carries, passing the
 * same values up to the base constructor. Each subclass writes its own value equality over those
 * fields and leaves out eventCode, because the concrete class already fixes it. The base class has
 * a final toString that reads every property through its getters and prints only the non-null
 * ones, so all events share one log format.
 */
package io.meltavan.sdk.services.events

import io.meltavan.sdk.core.LoadConfig
import io.meltavan.sdk.models.AdTemplateId

/**
 * Every property except eventCode and adTemplateId is open, so a subclass can redeclare it as
 * non-null. Fields an event does not pass keep their null default, and toString skips them.
 * adTemplateId is not open, so only the constructor argument can set it.
 */
internal sealed class Event(
	val eventCode: EventCode,
	open val config: LoadConfig? = null,
	open val networkName: String? = null,
	open val duration: Long? = null,
	open val errorCode: Int? = null,
	open val errorReason: String? = null,
	val adTemplateId: AdTemplateId? = null
) {

	/**
	 * A singleton with no payload, so equality is identity. Its toString shows only the event name
	 * and code.
	 */
	object InitApi : Event(EventCode.INIT_API)

	/**
	 * These classes are not data classes, so equals and hashCode are written out below. They
	 * compare only duration, because the type check already fixes the event code.
	 */
	class InitCallbackSuccess(override val duration: Long) : Event(
		EventCode.INIT_CALLBACK_SUCCESS,
		duration = duration
	) {

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			// Classes are final by default, so this is check matches exactly this type. An
			// InitCallbackSuccess never equals a different event that has the same duration.
			if (other !is InitCallbackSuccess) return false

			if (duration != other.duration) return false

			return true
		}

		override fun hashCode(): Int = duration.hashCode()
	}

	/**
	 * The error fields default to null when the failure has no code or message, and equals treats
	 * two nulls as matching.
	 */
	class InitCallbackFailed(
		override val duration: Long,
		override val errorCode: Int? = null,
		override val errorReason: String? = null
	) :
		Event(
			EventCode.INIT_CALLBACK_FAILED,
			duration = duration,
			errorCode = errorCode,
			errorReason = errorReason
		) {

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is InitCallbackFailed) return false

			if (duration != other.duration) return false
			if (errorCode != other.errorCode) return false
			if (errorReason != other.errorReason) return false

			return true
		}

		/**
		 * Nulls hash as 0 in the 31-based fold. For duration 5 with no error fields, the fold
		 * gives 5, then 31*5+0=155, then 31*155+0=4805.
		 */
		override fun hashCode(): Int {
			var result = duration.hashCode()
			result = 31 * result + (errorCode?.hashCode() ?: 0)
			result = 31 * result + (errorReason?.hashCode() ?: 0)
			return result
		}
	}

	/**
	 * Equality rests entirely on config, so two load calls with equal LoadConfig values compare
	 * equal. LoadConfig's own equals decides what counts as equal.
	 */
	class NativeAdLoadApi(override val config: LoadConfig) :
		Event(EventCode.NATIVE_AD_LOAD_API, config = config) {

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is NativeAdLoadApi) return false

			if (config != other.config) return false

			return true
		}

		override fun hashCode(): Int = config.hashCode()
	}

	/**
	 * Same shape as NativeAdLoadApi; only the event code passed up differs.
	 */
	class NativeAdAuctionRequest(override val config: LoadConfig) :
		Event(EventCode.NATIVE_AD_AUCTION_REQUEST, config = config) {

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is NativeAdAuctionRequest) return false

			if (config != other.config) return false

			return true
		}

		override fun hashCode(): Int = config.hashCode()
	}

	class NativeAdAuctionSuccess(override val config: LoadConfig, override val duration: Long) :
		Event(
			EventCode.NATIVE_AD_AUCTION_SUCCESS,
			config = config,
			duration = duration,
		) {

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is NativeAdAuctionSuccess) return false

			if (config != other.config) return false
			if (duration != other.duration) return false

			return true
		}

		/**
		 * Folds config first and then duration, as 31 * config.hashCode() + duration.hashCode().
		 * Any two events that equals treats as equal therefore always hash alike.
		 */
		override fun hashCode(): Int {
			var result = config.hashCode()
			result = 31 * result + duration.hashCode()
			return result
		}
	}

	/**
	 * The no-fill and failed auction events carry the same fields and differ only in event code.
	 * An auction outcome is told apart by its class, not by whether errorCode is set.
	 */
	class NativeAdAuctionNoFill(
		override val config: LoadConfig,
		override val duration: Long,
		override val errorCode: Int? = null,
		override val errorReason: String? = null,
	) :
		Event(
			EventCode.NATIVE_AD_AUCTION_NO_FILL,
			config = config,
			duration = duration,
			errorCode = errorCode,
			errorReason = errorReason
		) {

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is NativeAdAuctionNoFill) return false

			if (config != other.config) return false
			if (duration != other.duration) return false
			if (errorCode != other.errorCode) return false
			if (errorReason != other.errorReason) return false

			return true
		}

		override fun hashCode(): Int {
			var result = config.hashCode()
			result = 31 * result + duration.hashCode()
			result = 31 * result + (errorCode?.hashCode() ?: 0)
			result = 31 * result + (errorReason?.hashCode() ?: 0)
			return result
		}
	}

	class NativeAdAuctionFailed(
		override val config: LoadConfig,
		override val duration: Long,
		override val errorCode: Int? = null,
		override val errorReason: String? = null,
	) :
		Event(
			EventCode.NATIVE_AD_AUCTION_FAILED,
			config = config,
			duration = duration,
			errorCode = errorCode,
			errorReason = errorReason
		) {

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is NativeAdAuctionFailed) return false

			if (config != other.config) return false
			if (duration != other.duration) return false
			if (errorCode != other.errorCode) return false
			if (errorReason != other.errorReason) return false

			return true
		}

		override fun hashCode(): Int {
			var result = config.hashCode()
			result = 31 * result + duration.hashCode()
			result = 31 * result + (errorCode?.hashCode() ?: 0)
			result = 31 * result + (errorReason?.hashCode() ?: 0)
			return result
		}
	}

	/**
	 * networkName is non-null here, so toString always adds a name entry for this event.
	 */
	class NativeAdNetworkLoadRequest(override val config: LoadConfig, override val networkName: String) :
		Event(
			EventCode.NATIVE_AD_NETWORK_LOAD_REQUEST,
			config = config,
			networkName = networkName
		) {

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is NativeAdNetworkLoadRequest) return false

			if (config != other.config) return false
			if (networkName != other.networkName) return false

			return true
		}

		override fun hashCode(): Int {
			var result = config.hashCode()
			result = 31 * result + networkName.hashCode()
			return result
		}
	}

	class NativeAdNetworkLoadSuccess(
		override val config: LoadConfig,
		override val networkName: String,
		override val duration: Long,
	) :
		Event(
			EventCode.NATIVE_AD_NETWORK_LOAD_SUCCESS,
			config = config,
			networkName = networkName,
			duration = duration,
		) {

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is NativeAdNetworkLoadSuccess) return false

			if (config != other.config) return false
			if (networkName != other.networkName) return false
			if (duration != other.duration) return false

			return true
		}

		override fun hashCode(): Int {
			var result = config.hashCode()
			result = 31 * result + networkName.hashCode()
			result = 31 * result + duration.hashCode()
			return result
		}
	}

	/**
	 * Unlike the other failure events, duration is optional here, so a network failure can be
	 * recorded without a timing. The hashCode below maps a null duration to 0.
	 */
	class NativeAdNetworkLoadFailed(
		override val config: LoadConfig,
		override val networkName: String,
		override val duration: Long? = null,
		override val errorCode: Int? = null,
		override val errorReason: String? = null,
	) :
		Event(
			EventCode.NATIVE_AD_NETWORK_LOAD_FAILED,
			config = config,
			networkName = networkName,
			duration = duration,
			errorCode = errorCode,
			errorReason = errorReason
		) {

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is NativeAdNetworkLoadFailed) return false

			if (config != other.config) return false
			if (networkName != other.networkName) return false
			if (duration != other.duration) return false
			if (errorCode != other.errorCode) return false
			if (errorReason != other.errorReason) return false

			return true
		}

		override fun hashCode(): Int {
			var result = config.hashCode()
			result = 31 * result + networkName.hashCode()
			result = 31 * result + (duration?.hashCode() ?: 0)
			result = 31 * result + (errorCode?.hashCode() ?: 0)
			result = 31 * result + (errorReason?.hashCode() ?: 0)
			return result
		}
	}

	class NativeAdLoadCallbackSuccess(override val config: LoadConfig, override val duration: Long) :
		Event(
			EventCode.NATIVE_AD_LOAD_CALLBACK_SUCCESS,
			config = config,
			duration = duration,
		) {

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is NativeAdLoadCallbackSuccess) return false

			if (config != other.config) return false
			if (duration != other.duration) return false

			return true
		}

		override fun hashCode(): Int {
			var result = config.hashCode()
			result = 31 * result + duration.hashCode()
			return result
		}
	}

	/**
	 * Matches NativeAdAuctionFailed field for field. Only the event code passed up separates a
	 * failed load callback from a failed auction.
	 */
	class NativeAdLoadCallbackFailed(
		override val config: LoadConfig,
		override val duration: Long,
		override val errorCode: Int? = null,
		override val errorReason: String? = null,
	) :
		Event(
			EventCode.NATIVE_AD_LOAD_CALLBACK_FAILED,
			config = config,
			duration = duration,
			errorCode = errorCode,
			errorReason = errorReason
		) {

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is NativeAdLoadCallbackFailed) return false

			if (config != other.config) return false
			if (duration != other.duration) return false
			if (errorCode != other.errorCode) return false
			if (errorReason != other.errorReason) return false

			return true
		}

		override fun hashCode(): Int {
			var result = config.hashCode()
			result = 31 * result + duration.hashCode()
			result = 31 * result + (errorCode?.hashCode() ?: 0)
			result = 31 * result + (errorReason?.hashCode() ?: 0)
			return result
		}
	}

	/**
	 * Clicked and shown events carry only config and network name. Two clicks with equal config on
	 * the same network therefore compare equal and hash alike, and a set would keep just one of
	 * them.
	 */
	class NativeAdNetworkClicked(override val config: LoadConfig, override val networkName: String) :
		Event(
			EventCode.NATIVE_AD_NETWORK_AD_CLICKED,
			config = config,
			networkName = networkName
		) {

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is NativeAdNetworkClicked) return false

			if (config != other.config) return false
			if (networkName != other.networkName) return false

			return true
		}

		override fun hashCode(): Int {
			var result = config.hashCode()
			result = 31 * result + networkName.hashCode()
			return result
		}
	}

	class NativeAdNetworkShown(override val config: LoadConfig, override val networkName: String) :
		Event(
			EventCode.NATIVE_AD_NETWORK_AD_SHOWN,
			config = config,
			networkName = networkName
		) {

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is NativeAdNetworkShown) return false

			if (config != other.config) return false
			if (networkName != other.networkName) return false

			return true
		}

		override fun hashCode(): Int {
			var result = config.hashCode()
			result = 31 * result + networkName.hashCode()
			return result
		}
	}

	/**
	 * Marked final so no subclass can replace the shared format. None of the subclasses is a data
	 * class, so no generated toString competes with this one.
	 */
	final override fun toString(): String {
		// Builds key/value pairs in a fixed order: event, the config fields, name, duration,
		// adTemplateId, errorCode, errorReason. Each optional entry is added only when non-null,
		// so missing data leaves out the key rather than printing null.
		val fields = buildList {
			// Inside the buildList lambda, this@Event selects the event itself, and ::class gives
			// the runtime subclass. InitApi, for example, prints as InitApi followed by its
			// activityCode in brackets.
			add("event" to "${this@Event::class.simpleName} [${eventCode.activityCode}]")
			config?.let {
				// adRequestType is added whenever a config exists. The other three LoadConfig
				// fields appear only when they are set.
				add("adRequestType" to it.adRequestType)
				it.adUnitId?.let { adUnitId -> add("adUnitId" to adUnitId) }
				it.requestId?.let { requestId -> add("requestId" to requestId) }
				it.velocityNativeAdViewSize?.let { adViewSize -> add("adViewSize" to adViewSize) }
			}
			networkName?.let { add("name" to it) }
			// Duration is shown in milliseconds, so a value of 120 prints as duration=120ms.
			duration?.let { add("duration" to "${it}ms") }
			adTemplateId?.let { add("adTemplateId" to it) }
			errorCode?.let { add("errorCode" to it) }
			errorReason?.let { add("errorReason" to it) }
		}
		// The event entry is always present, so the list is never empty. With no optional fields
		// the result is just Event(event=Name [code]), and further pairs follow as key=value
		// separated by commas.
		val fieldsStr = fields.joinToString(", ") { (key, value) -> "$key=$value" }
		return "Event($fieldsStr)"
	}
}
