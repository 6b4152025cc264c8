/*
 * Configures mediation adapters, initializes them, and hands their bid tokens on. configure resets
 * all state and records each adapter config by key. It then creates each adapter by reflection and
 * initializes all of them concurrently on the IO dispatcher, caching only those whose init
 * callback reports success. collectTokens later passes snapshots of that cache, plus the
 * configured timeout, to TokenCollector. The maps are shared between coroutines, and collectTokens
 * sees only adapters whose initialization has completed.
 */
package io.meltavan.sdk.mediation

import android.content.Context
import io.meltavan.sdk.models.AdapterConfig
import io.meltavan.sdk.models.MediationConfig
import io.meltavan.sdk.services.logging.Logger
import io.meltavan.sdk.tools.ReflectionUtils
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Manages mediation configuration and token collection
 */
object MediationManager {

    internal var config: MediationConfig? = null
        private set
    /**
     * Stays at 200 ms until an enabled config supplies tokenTimeoutMs, and configure changes it
     * only on that path.
     */
    private var tokenTimeout: Long = 200L
    internal val adapterConfigs = ConcurrentHashMap<String, AdapterConfig>()
    /**
     * Holds true only for adapters whose init succeeded, and it is written together with adapters,
     * so both maps hold the same keys.
     */
    internal val initializedAdapters = ConcurrentHashMap<String, Boolean>()

    // Adapter instances cached after successful initialization
    private val adapters = ConcurrentHashMap<String, MediationAdapter<*>>()

    private val reflectionUtils = ReflectionUtils

    /**
     * Configure mediation with the given config
     * Parallel SDK initialization for adapters
     */
    suspend fun configure(config: MediationConfig?, context: Context) = coroutineScope {
        // The clears run before the null and enabled checks, so a null or disabled config leaves
        // no adapters from an earlier call behind.
        this@MediationManager.config = config
        adapterConfigs.clear()
        initializedAdapters.clear()
        adapters.clear()

        if (config == null) {
            Logger.debug(message = "Mediation disabled - no config provided")
            return@coroutineScope
        }

        if (!config.enabled) {
            Logger.debug(message = "Mediation disabled in config")
            return@coroutineScope
        }

        tokenTimeout = config.tokenTimeoutMs
        Logger.debug(message = "Token collection timeout: ${tokenTimeout}ms")

        // Store adapter configs
        config.adapters.forEach { adapter ->
            adapterConfigs[adapter.key] = adapter
        }

        // The size counts distinct keys, because an adapter sharing a key with an earlier one
        // overwrote it in the loop above.
        Logger.debug(message = "Mediation configured with ${adapterConfigs.size} adapters")
        val adapterDetails = adapterConfigs.values.map { "${it.key}(priority=${it.priority})" }
        Logger.debug(message = "Adapter details: $adapterDetails")

        // Parallel SDK initialization
        // Each adapter initializes independently
        Logger.debug(message = "Starting parallel SDK initialization for ${adapterConfigs.size} adapters")
        val startTime = System.currentTimeMillis()

        // Initialize all adapters in parallel, each gets its own adapter instance
        val initJobs = adapterConfigs.values.map { adapterConfig ->
            async(Dispatchers.IO) {
                // initializeAdapter catches its own exceptions, so one failing adapter does not
                // cancel its siblings in this coroutineScope.
                initializeAdapter(context, adapterConfig)
            }
        }
        // configure returns only after every adapter has finished, whether it succeeded or failed.
        // With no adapters the list is empty and this returns at once.
        initJobs.awaitAll()

        val elapsed = System.currentTimeMillis() - startTime
        Logger.debug(
            message = "SDK initialization complete in ${elapsed}ms. Initialized: ${initializedAdapters.keys.joinToString(", ")}",
        )
    }

    /**
     * Initialize and cache a single adapter for mediation
     *
     * @param context Android context
     * @param adapterConfig Adapter configuration
     */
    private suspend fun initializeAdapter(context: Context, adapterConfig: AdapterConfig) {
        try {
            Logger.debug(message = "Initializing ${adapterConfig.key}...")

            // Create adapter instance for mediation initialization
            val adapter = createAdapter(context, adapterConfig.className)
            // A null here means the class name could not be resolved or instantiated, and
            // createAdapter has already logged the detail.
            if (adapter == null) {
                Logger.error(message = "Failed to create adapter: ${adapterConfig.key}")
                return
            }

            // Initialize SDK using adapter's initialize method
            val success = suspendCancellableCoroutine<Boolean> { continuation ->
                adapter.initialize(
                    context = context,
                    initParams = adapterConfig.initParams,
                    callback = object : AdapterInitCallback {
                        override fun onSuccess() {
                            // The coroutine stays suspended until the adapter calls one of these
                            // two callbacks, and each callback resumes it exactly once with its
                            // result.
                            continuation.resume(true)
                        }

                        override fun onFailure(error: String) {
                            Logger.error(
                                message = "${adapterConfig.key} init failed: $error",
                            )
                            continuation.resume(false)
                        }
                    },
                )
            }

            // Failed adapters are only logged and never cached, so collectTokens never hands them
            // to TokenCollector.
            if (success) {
                initializedAdapters[adapterConfig.key] = true
                adapters[adapterConfig.key] = adapter
                Logger.debug(message = "✅ ${adapterConfig.key} initialized and cached")
            } else {
                Logger.debug(message = "❌ ${adapterConfig.key} initialization failed")
            }
        } catch (e: Exception) {
            Logger.error(
                message = "Error initializing ${adapterConfig.key}",
                throwable = e,
            )
        }
    }

    /**
     * Resolve the adapter's full class name and instantiate it via reflection
     *
     * @return the adapter instance, or null if it could not be resolved or created
     */
    private fun createAdapter(context: Context, className: String): MediationAdapter<*>? {
        // ReflectionUtils turns the configured short name into a full class name using the
        // context, and null stops creation here.
        val fullClassName = reflectionUtils.findClassEntry(context, className)
        if (fullClassName == null) {
            Logger.error(message = "Failed to resolve full class name for adapter: $className")
            return null
        }

        return try {
            // The class needs a no-argument constructor and must implement MediationAdapter. Any
            // failure, including a failed cast, is caught below and yields null.
            Class.forName(fullClassName).getDeclaredConstructor().newInstance() as MediationAdapter<*>
        } catch (e: Exception) {
            Logger.error(
                message = "Failed to instantiate adapter: $fullClassName",
                throwable = e,
            )
            null
        }
    }

    /**
     * Collect bid tokens from the initialized adapters using TokenCollector
     *
     * @param context Android context
     * @return Map of bidder key → token (paired key/value format)
     */
    suspend fun collectTokens(context: Context): Map<String, String> {
        // This checks the stored config rather than the cache, so an enabled config with no
        // successful adapters still reaches TokenCollector with empty maps.
        if (config == null || !config!!.enabled) {
            Logger.debug(message = "Token collection skipped - mediation not enabled")
            return emptyMap()
        }

        // Create TokenCollector with cached adapters snapshot
        val tokenCollector = TokenCollector(
            // Create snapshot to avoid concurrent modification
            cachedAdapters = adapters.toMap(),

            sdkInitialized = initializedAdapters.toMap(),
            timeoutMs = tokenTimeout,
        )

        return tokenCollector.collectTokens(context, emptyMap())
    }


}
