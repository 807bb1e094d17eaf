package com.torvovex.aiplanet.download

import android.os.Handler
import android.os.Looper
import com.torvovex.aiplanet.MyApplication
import com.torvovex.aiplanet.util.FileUtils
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Downloads a chat voice file into the chat voice folder as the file key plus the URL's extension
 * (a temporary name until it is complete), then tells the callback on the main thread. Any failure,
 * including a blank or non-HTTP URL, ends with isSuccess false and no file path.
 */
class DownloadTask(
    private val mFileKey: String,
    private val mUrl: String,
    private val mCallback: DownLoadFileCallback
) : Runnable {

    companion object {
        private val mClient = OkHttpClient()
    }

    override fun run() {
        val path = try {
            download()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        Handler(Looper.getMainLooper()).post {
            mCallback.onFinish(path != null, FileDownLoadInfo(mFileKey, path))
        }
    }

    /** Returns the downloaded file's path, or null when the server refused. */
    private fun download(): String? {
        val url = mUrl.trim().toHttpUrlOrNull() ?: return null
        val extension = url.pathSegments.last().substringAfterLast('.', "")
        val dir = File(FileUtils.getChatVoiceUrl(MyApplication.getContext()))
        dir.mkdirs()
        val file = File(dir, if (extension.isEmpty()) mFileKey else "$mFileKey.$extension")
        val temp = File(dir, "${file.name}.tmp")
        try {
            mClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) {
                    return null
                }
                temp.outputStream().use { response.body!!.byteStream().copyTo(it) }
            }
            return if (temp.renameTo(file)) file.absolutePath else null
        } finally {
            temp.delete()
        }
    }
}
