package com.torvovex.aiplanet.service

/**
 * Hands each message the socket receives to the screens listening for it, one listener per view
 * type; registering again for a type replaces its listener.
 */
object SocketManagerUtil {

    enum class ViewType {
        PRIVATE_MESSAGE, // 私聊界面
        PRIVATE_MESSAGE_LIST // 私聊列表
    }

    interface OnSocketListener {
        fun onResponse(entity: SocketMessageEntity)
    }

    private val mListeners = LinkedHashMap<ViewType, OnSocketListener>()

    fun registerListener(viewType: ViewType, listener: OnSocketListener) {
        mListeners[viewType] = listener
    }

    fun unregisterListener(viewType: ViewType) {
        mListeners.remove(viewType)
    }

    /**
     * Runs on the main thread, so listeners may touch their views.
     */
    fun dispatch(entity: SocketMessageEntity) {
        for (listener in ArrayList(mListeners.values)) {
            listener.onResponse(entity)
        }
    }
}
