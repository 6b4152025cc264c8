/*
 * The one Gson instance the SDK serializes and parses with.
 */
package io.meltavan.sdk.tools

import com.google.gson.Gson

internal object GsonProvider {
    val gson: Gson = Gson()
}
