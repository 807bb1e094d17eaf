// Stand-in for the Aliyun push SDK's CloudPushService (the SDK is not served by any registry): registering
// makes a device id on the device instead of asking Aliyun's servers for one; no pushes ever arrive.
package com.alibaba.sdk.android.push

import android.content.Context
import android.util.Log
import java.util.UUID

/**
 * The push service handed out by PushServiceFactory. [register] gives this device an id, made once and
 * kept in the app's SharedPreferences, so it stays the same across starts.
 */
class CloudPushService internal constructor() {

    /** The device id; "" until [register] has succeeded. */
    var deviceId = ""
        private set

    private var mDebug = false
    private var mLogLevel = 0

    /** Turns the service's log output on or off. */
    fun setDebug(debug: Boolean) {
        mDebug = debug
    }

    /** How much is logged while debug is on; the registration is logged from [LOG_DEBUG] (2) up. */
    fun setLogLevel(level: Int) {
        mLogLevel = level
    }

    /** Gives this device its id (making it on first use) and answers [callback] with it at once. */
    fun register(context: Context, callback: CommonCallback) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val id = prefs.getString(KEY_DEVICE_ID, null) ?: UUID.randomUUID().toString().replace("-", "").also {
            prefs.edit().putString(KEY_DEVICE_ID, it).apply()
        }
        deviceId = id
        if (mDebug && mLogLevel >= LOG_DEBUG) Log.d(TAG, "registered, deviceId=$id")
        callback.onSuccess(id)
    }

    companion object {
        const val LOG_DEBUG = 2
        private const val TAG = "CloudPushService"
        private const val PREFS_NAME = "cloud_push"
        private const val KEY_DEVICE_ID = "deviceId"
    }
}
