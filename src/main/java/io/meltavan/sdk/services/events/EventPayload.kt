/*
 * Wire body of one event: the EventData under "data". event names the EventCode for logging and is
 * not serialized.
 */
package io.meltavan.sdk.services.events

internal class EventPayload(val data: EventData) {
    val event: EventCode
        get() = EventCode.entries.first { it.value == data.event }
}
