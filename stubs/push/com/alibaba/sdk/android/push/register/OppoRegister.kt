// Stand-in for the Aliyun push SDK's OppoRegister (the SDK is not served by any registry): there is no OPPO push
// channel here, so registering with it does nothing.
package com.alibaba.sdk.android.push.register

import android.content.Context

/**
 * Registers the OPPO vendor push channel; this stand-in has no such channel and does nothing.
 */
object OppoRegister {
    /** Does nothing: there is no OPPO push channel to register with. */
    fun register(context: Context, appKey: String, appSecret: String) {}
}
