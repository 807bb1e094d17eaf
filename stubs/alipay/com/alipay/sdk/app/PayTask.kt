// Stand-in for Alipay's PayTask (com.alipay.sdk.app): Alipay is a billing service, and the served
// com.alipay.sdk:alipaysdk-android refuses under Robolectric and reaches for Alipay's servers (see
// BUILD-NOTES.md). This stand-in never takes money: every payment answers unpaid, unless a test has called
// answerPaidOnceForTest, which makes the next one answer paid ("9000"). Nothing in the app calls it.
package com.alipay.sdk.app

import android.app.Activity
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs an Alipay payment from [activity]: [payV2] blocks until the payment flow ends and answers its result.
 * The stand-in shows no payment screen, so it needs nothing from [activity].
 */
class PayTask(@Suppress("UNUSED_PARAMETER") activity: Activity) {

    /**
     * Pays the order [orderInfo] and answers a map of "resultStatus", "memo" and "result". Here the answer is
     * "6001" (not completed) unless a test asked for one paid answer. [showPayLoading] has nothing to show here.
     */
    fun payV2(orderInfo: String, showPayLoading: Boolean): Map<String, String> =
        if (sPaidOnce.getAndSet(false)) {
            mapOf("resultStatus" to STATUS_PAID, "memo" to "支付成功", "result" to "")
        } else {
            mapOf("resultStatus" to STATUS_NOT_COMPLETED, "memo" to "支付未完成", "result" to "")
        }

    companion object {
        private const val STATUS_PAID = "9000"
        private const val STATUS_NOT_COMPLETED = "6001"
        private val sPaidOnce = AtomicBoolean(false)

        /** For tests only: the next [payV2] answers paid ("9000"). */
        fun answerPaidOnceForTest() {
            sPaidOnce.set(true)
        }
    }
}
