/*
 * Looks up the host app's PackageInfo by its package name, deferring the query until first access.
 * Both paths pass flags of zero, and the first result is reused.
 */
package io.meltavan.sdk.models.deviceToken

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import io.meltavan.sdk.services.logging.Logger

class AppInfo (context: Context) {

    val packageManager: PackageManager = context.packageManager
    val appPackageName: String? = context.packageName
    /**
     * Computed once on first read. On any exception it logs a warning and caches null, so later
     * reads do not retry.
     */
    val packageInfo: PackageInfo? by lazy {
        try {
            // API 33 and above use the PackageInfoFlags overload; older levels use the int-flag
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(
                    appPackageName!!,
                    PackageManager.PackageInfoFlags.of(0L)
                )
            } else {
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(appPackageName!!, 0)
            }
        } catch (e: Exception) {
            Logger.warn("Failed to get PackageInfo: ${e.message}", e)
            null
        }
    }

    companion object
}
