package com.torvovex.aiplanet.wxapi

/**
 * Alipay's answer of PayTask.payV2: resultStatus ("9000" = paid), result and memo.
 */
class PayResult(rawResult: Map<String?, String?>) {

    val resultStatus: String? = rawResult["resultStatus"]
    val result: String? = rawResult["result"]
    val memo: String? = rawResult["memo"]

    override fun toString(): String {
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}
