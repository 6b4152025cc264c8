/*
 * Walks the class names listed in the app's own code file and returns the first one ending with a
 * given suffix.
 */
package io.meltavan.sdk.tools

import android.content.Context
import dalvik.system.DexFile

internal object ReflectionUtils {
    /** Returns the first class entry in the app's dex file that ends with [className], or null. */
    fun findClassEntry(context: Context, className: String): String? {
        val dexFile = DexFile(context.packageCodePath)
        val entries = dexFile.entries()
        for (entry in entries) {
            // This is a plain suffix match, so "Foo" also matches "a.b.BarFoo", and entry order
            // decides which match wins.
            if (entry.endsWith(className)) {
                dexFile.close()
                return entry
            }
        }
        dexFile.close()
        return null
    }
}
