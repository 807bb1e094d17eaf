// Stand-in for the Aliyun push SDK's MiPushRegister (the SDK is not served by any registry): there is no Xiaomi push
// channel here, so registering with it does nothing.
package com.alibaba.sdk.android.push.register

import android.content.Context

/**
 * Registers the Xiaomi vendor push channel; this stand-in has no such channel and does nothing.
 */
object MiPushRegister {
    /** Does nothing: there is no Xiaomi push channel to register with. */
    fun register(context: Context, appId: String, appKey: String) {}
}
