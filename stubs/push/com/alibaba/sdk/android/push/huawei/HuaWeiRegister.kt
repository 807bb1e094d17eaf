// Stand-in for the Aliyun push SDK's HuaWeiRegister (the SDK is not served by any registry): there is no Huawei push
// channel here, so registering with it does nothing.
package com.alibaba.sdk.android.push.huawei

import android.app.Application

/**
 * Registers the Huawei vendor push channel; this stand-in has no such channel and does nothing.
 */
object HuaWeiRegister {
    /** Does nothing: there is no Huawei push channel to register with. */
    fun register(application: Application) {}
}
