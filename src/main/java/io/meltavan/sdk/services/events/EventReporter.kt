/*
 * Sends analytics events off the caller's thread. report checks the kill switch, the API service
 * and the cached device token, then launches a coroutine that builds the payload and sends it. The
 * coroutines run on a single daemon thread, which does not keep the process alive. apiService and
 * enabled are volatile so a value set on one thread is seen by report on another, and apiService
 * must be set before any event can go out.
 */
package io.meltavan.sdk.services.events

import io.meltavan.sdk.core.DeviceTokenManager
import io.meltavan.sdk.services.logging.Logger

import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * Fire-and-forget event reporter that sends events to the server.
 *
 * Events are sent async on a dedicated thread — failures are logged but never
 * propagate to the caller.
 *
 * [report] returns immediately; the actual send runs on a background
 * thread via coroutines.
 */
internal object EventReporter {

    private val executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "VelocityEventReporter").apply { isDaemon = true }
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later reports can still
     * launch.
     */
    private val scope = CoroutineScope(executor.asCoroutineDispatcher() + SupervisorJob())

    @Volatile
    var apiService: EventApiService? = null     // Events are skipped while this is null

    @Volatile
    var enabled: Boolean = true                 // Kill switch; events are skipped while false

    private val payloadBuilder = EventPayloadBuilder()

    /**
     * Fire-and-forget: reports [event] to the server.
     *
     * - If [enabled] is false (kill switch), the event is dropped.
     * - If [apiService] is not set, the event is dropped.
     * - If [DeviceTokenManager.cachedTokenData] is null, a reinitialize is
     *   triggered and the event is dropped.
     * - Any exception during payload building or sending is caught and logged.
     *
     * This method never blocks the caller.
     */
    fun report(event: Event) {
        if (!enabled) {
            Logger.debug(
                "EventReporter",
                "Event reporting disabled, skipping: $event"
            )
            return
        }

        // This reads the field once into a local, so the null check and the later send use the
        // same instance even if apiService changes concurrently.
        val service = apiService
        if (service == null) {
            Logger.debug(
                "EventReporter",
                "EventReporter not initialized, skipping: $event"
            )
            return
        }

        // With no cached token, a reinitialize is requested and the first run yields null. The
        // elvis then falls through to the second run, which logs and returns, so this event is
        // dropped rather than queued.
        val tokenData = DeviceTokenManager.cachedTokenData ?: run {
            DeviceTokenManager.triggerReinitialize()
            null
        }
            ?: run {
                Logger.debug(
                    "EventReporter",
                    "No cached device token data, skipping: $event"
                )
                return
            }

        Logger.debug(
            "EventReporter",
            "Reporting $event"
        )

        // Only the tokenData and service captured above are used, so the background work does not
        // re-check enabled or apiService.
        scope.launch {
            try {
                val payload = payloadBuilder.buildPayload(
                    event = event,
                    tokenData = tokenData,
                )

                if (!service.sendEvent(payload)) {
                    Logger.debug(
                        "EventReporter",
                        "Event report failed for ${event.eventCode.value}"
                    )
                }
            } catch (e: Exception) {
                // Payload-building and send failures are logged at debug level and swallowed, and
                // the message includes only the event code.
                Logger.debug(
                    "EventReporter",
                    "Event report failed for ${event.eventCode.value}: ${e.message}"
                )
            }
        }
    }
}
