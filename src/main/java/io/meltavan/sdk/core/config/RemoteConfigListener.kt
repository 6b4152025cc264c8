/*
 * Marker type for objects that VelocityRemoteConfig notifies after each config update.
 */
package io.meltavan.sdk.core.config

internal interface RemoteConfigListener
