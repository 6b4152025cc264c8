/*
 * Holds a single random UUID session ID for the process, created lazily under a private lock, with
 * a volatile fast path for reads. getSessionId reuses the existing ID. createSessionId always
 * replaces it, so calling createSessionId directly starts a new session for every later
 * getSessionId caller.
 */
package io.meltavan.sdk.core

import java.util.UUID

/**
 * Manages the current session ID.
 *
 * Thread-safe: creation is synchronized on a private lock so concurrent
 * callers do not create duplicate session IDs.
 */
object SessionManager {
    @Volatile
    internal var sessionId: String? = null
    private val lock = Any()

    /**
     * Returns the current session ID, or creates one if needed.
     */
    fun getSessionId(): String {
        // Fast path: session ID already exists
        sessionId?.let { return it }

        // Slow path: need to create one
        synchronized(lock) {
            // Double-check inside lock
            if (sessionId == null) {
                return createSessionId()
            }
            return sessionId!!
        }
    }

    /**
     * Creates a new session ID.
     */
    fun createSessionId(): String {
        synchronized(lock) {
            sessionId = UUID.randomUUID().toString()
            return sessionId!!
        }
    }

}
