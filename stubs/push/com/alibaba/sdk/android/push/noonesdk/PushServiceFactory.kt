// Stand-in for the Aliyun push SDK's PushServiceFactory (the SDK is not served by any registry): hands out
// the one CloudPushService stand-in.
package com.alibaba.sdk.android.push.noonesdk

import android.content.Context
import com.alibaba.sdk.android.push.CloudPushService

/**
 * Creates the push service on [init] and hands it out through [getCloudPushService].
 */
object PushServiceFactory {

    private var mService: CloudPushService? = null

    /** Sets up the push service; must come before [getCloudPushService]. The stand-in needs nothing from [context]. */
    fun init(context: Context) {
        if (mService == null) mService = CloudPushService()
    }

    /** The push service set up by [init]. */
    fun getCloudPushService(): CloudPushService =
        checkNotNull(mService) { "PushServiceFactory.init must be called first" }
}
