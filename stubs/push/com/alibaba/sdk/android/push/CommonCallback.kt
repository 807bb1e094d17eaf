// Stand-in for the Aliyun push SDK's CommonCallback (the SDK is not served by any registry): the answer
// of CloudPushService.register.
package com.alibaba.sdk.android.push

/**
 * Receives the outcome of [CloudPushService.register].
 */
interface CommonCallback {
    /** Registration succeeded; [response] is the device id the service now holds. */
    fun onSuccess(response: String)

    /** Registration failed with [errorCode] and a readable [errorMessage]. */
    fun onFailed(errorCode: String, errorMessage: String)
}
