/*
 * Declares an empty singleton object with no members or behavior.
 */
package io.meltavan.sdk.core

object SdkUrlConfig
