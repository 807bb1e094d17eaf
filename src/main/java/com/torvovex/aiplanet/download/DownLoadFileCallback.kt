package com.torvovex.aiplanet.download

/**
 * Receives the end of a [DownloadTask], on the main thread.
 */
interface DownLoadFileCallback {
    fun onFinish(isSuccess: Boolean, downLoadInfo: FileDownLoadInfo)
}
