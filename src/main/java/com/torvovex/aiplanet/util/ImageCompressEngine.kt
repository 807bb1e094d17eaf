package com.torvovex.aiplanet.util

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max

/**
 * Shrinks each picked picture to at most 1280 px on its long side and writes it as a JPEG (quality 80)
 * into the cache dir. Runs on the caller's thread (one picture at a time). The key of each answer is
 * the picture's path as PictureSelector knows it (a content:// string or a file path); a failed
 * picture answers null and keeps no compressed copy.
 */
object ImageCompressEngine : CompressFileEngine {

    private const val MAX_SIDE = 1280

    override fun onStartCompress(context: Context, source: ArrayList<Uri>, call: OnKeyValueResultCallbackListener) {
        for (uri in source) {
            val key = if (uri.scheme == ContentResolver.SCHEME_FILE) uri.path else uri.toString()
            call.onCallback(key, runCatching { compress(context, uri) }.getOrNull())
        }
    }

    private fun compress(context: Context, uri: Uri): String? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        val longSide = max(bounds.outWidth, bounds.outHeight)
        if (longSide <= 0) return null
        var sample = 1
        while (longSide / (sample * 2) >= MAX_SIDE) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        var bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            ?: return null
        val side = max(bitmap.width, bitmap.height)
        if (side > MAX_SIDE) {
            val scale = MAX_SIDE.toFloat() / side
            val scaled = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1),
                (bitmap.height * scale).toInt().coerceAtLeast(1), true)
            bitmap.recycle()
            bitmap = scaled
        }
        val file = File(context.cacheDir, "compress_${System.currentTimeMillis()}_${uri.hashCode()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        bitmap.recycle()
        return file.absolutePath
    }
}
