package com.torvovex.aiplanet.download

/**
 * The result of a download: the key it was started with and the local file, null when it failed.
 */
class FileDownLoadInfo(val fileKey: String, val filePath: String?)
