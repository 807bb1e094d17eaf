package com.torvovex.aiplanet.util

import android.content.Context
import java.io.File

/**
 * Folders the app keeps its own files in.
 */
object FileUtils {

    /**
     * The folder for chat voice files, recorded and downloaded: "chat_voice" in the app's files
     * folder. It may not exist yet.
     */
    fun getChatVoiceUrl(context: Context): String {
        return File(context.filesDir, "chat_voice").absolutePath
    }
}
