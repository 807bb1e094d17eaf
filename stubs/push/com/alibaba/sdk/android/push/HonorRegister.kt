// Stand-in for the Aliyun push SDK's HonorRegister (the SDK is not served by any registry): there is no Honor push
// channel here, so registering with it does nothing.
package com.alibaba.sdk.android.push

import android.app.Application

/**
 * Registers the Honor vendor push channel; this stand-in has no such channel and does nothing.
 */
object HonorRegister {
    /** Does nothing: there is no Honor push channel to register with. */
    fun register(application: Application) {}
}
