// Stand-in for the Aliyun push SDK's VivoRegister (the SDK is not served by any registry): there is no vivo push
// channel here, so registering with it does nothing.
package com.alibaba.sdk.android.push.register

import android.content.Context

/**
 * Registers the vivo vendor push channel; this stand-in has no such channel and does nothing.
 */
object VivoRegister {
    /** Does nothing: there is no vivo push channel to register with. */
    fun register(context: Context) {}
}
