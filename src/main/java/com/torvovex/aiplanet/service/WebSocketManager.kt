package com.torvovex.aiplanet.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.gson.Gson
import com.torvovex.aiplanet.MyApplication
import com.torvovex.aiplanet.util.RetrofitHelper
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Keeps the user's socket to the backend open while started, and hands each pushed private
 * message to SocketManagerUtil on the main thread. The socket is held once for the whole app, so
 * close() on any instance closes it.
 */
class WebSocketManager : Service() {

    companion object {
        private val mClient = OkHttpClient()
        private var mWebSocket: WebSocket? = null
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        connect()
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        close()
    }

    /**
     * Opens the socket unless one is open; the address is the backend's, with the ws scheme.
     */
    private fun connect() {
        if (mWebSocket != null || MyApplication.getUserToken().isEmpty()) {
            return
        }
        val url = RetrofitHelper.getServerUrl().replaceFirst("http", "ws") + "socket?usertoken=" + MyApplication.getUserToken()
        mWebSocket = mClient.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                val entity = Gson().fromJson(text, SocketMessageEntity::class.java)
                MyApplication.getHandler().post { SocketManagerUtil.dispatch(entity) }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                if (mWebSocket === webSocket) {
                    mWebSocket = null
                }
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                if (mWebSocket === webSocket) {
                    mWebSocket = null
                }
            }
        })
    }

    fun close() {
        mWebSocket?.close(1000, "close")
        mWebSocket = null
    }
}
