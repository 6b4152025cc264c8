/*
 * Empty object with no members, state or behaviour.
 */
package io.meltavan.sdk.core.tools

internal object ConversationHistoryTrimmer {
}
