/*
 * Declares DeviceInfo as a class with no members.
 */
package io.meltavan.sdk.models.deviceToken

class DeviceInfo
