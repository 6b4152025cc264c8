/*
 * Integer error codes grouped by range: the 1000s for transport and response parsing, the 2000s
 * for SDK state, loading and fill outcomes.
 */
package io.meltavan.sdk.models

/**
 * Error codes for MeltaVan SDK
 */
object MeltaVanErrorCode {
    // Network-related errors
    const val INVALID_URL = 1000
    const val NETWORK_ERROR = 1001
    const val JSON_PARSE_ERROR = 1002
    const val INVALID_RESPONSE = 1003
    const val EMPTY_RESPONSE_BODY = 1004
    const val SERVER_ERROR_FIELD = 1005
    const val HTTP_FAILURE = 1006
    
    // SDK/Auth errors
    const val INVALID_APP_KEY = 2000
    const val SDK_NOT_INITIALIZED = 2001
    const val SDK_INITIALIZATION_IN_PROGRESS = 2002
    const val LOAD_ALREADY_IN_PROGRESS = 2003
    const val LOAD_SERVICE_UNAVAILABLE = 2004
    const val INVALID_AD_RESPONSE = 2005
    const val NO_FILL = 2006
    const val INTERNAL_ERROR = 2007
    const val AD_ALREADY_LOADED = 2008
    /**
     * Nothing checks these values for uniqueness, so a new code must take an unused number, such
     * as 2010 in this group.
     */
    const val WATERFALL_LOAD_FAILED = 2009
}
