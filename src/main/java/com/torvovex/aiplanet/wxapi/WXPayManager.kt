package com.torvovex.aiplanet.wxapi

/**
 * Hands WeChat's pay answer (0 paid, -1 failed, -2 cancelled) from WXPayEntryActivity to the screen
 * that is paying, one listener per view type.
 */
object WXPayManager {

    enum class ViewType {
        RECHARGE_MONEY // 充值 / 开通VIP
    }

    interface WXPayResultListener {
        fun onResult(code: Int)
    }

    private val mListeners = LinkedHashMap<ViewType, WXPayResultListener>()

    fun registerListener(viewType: ViewType, listener: WXPayResultListener) {
        mListeners[viewType] = listener
    }

    fun unregisterListener(viewType: ViewType) {
        mListeners.remove(viewType)
    }

    fun onResult(code: Int) {
        for (listener in ArrayList(mListeners.values)) {
            listener.onResult(code)
        }
    }
}
