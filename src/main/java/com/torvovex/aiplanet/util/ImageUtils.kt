package com.torvovex.aiplanet.util

import android.app.Activity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torvovex.aiplanet.activity.OnCameraSelectImageListener
import com.torvovex.aiplanet.activity.OnSelectPictureListener

/**
 * Picks pictures (gallery or camera, through PictureSelector) and shows pictures full screen.
 * Every picked picture comes back with compressPath set.
 */
object ImageUtils {

    /**
     * Opens the gallery for one picture, compressed by [ImageCompressEngine].
     */
    fun selectPic(activity: Activity, listener: OnSelectPictureListener) {
        PictureSelector.create(activity).openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine)
            .setCompressEngine(ImageCompressEngine)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .forResult(withCompressPath(listener))
    }

    /**
     * Takes one photo with the camera, compressed by [ImageCompressEngine].
     */
    fun openCamera(activity: Activity, listener: OnCameraSelectImageListener) {
        PictureSelector.create(activity).openCamera(SelectMimeType.ofImage())
            .setCompressEngine(ImageCompressEngine)
            .forResult(withCompressPath(listener))
    }

    /**
     * Shows the pictures at these URLs (or local paths) full screen, starting with the first.
     */
    fun lookImage(activity: Activity, urls: ArrayList<String>) {
        val list = ArrayList<LocalMedia>()
        urls.forEach { list.add(LocalMedia.generateHttpAsLocalMedia(it, PictureMimeType.ofJPEG())) }
        PictureSelector.create(activity).openPreview()
            .setImageEngine(GlideEngine)
            .startActivityPreview(0, false, list)
    }

    /**
     * PictureSelector leaves compressPath empty when compression failed and, on Android 10+, when the
     * copy lies outside the app's own storage; such a picture is then sent as its original file.
     */
    private fun withCompressPath(listener: OnResultCallbackListener<LocalMedia>) = object : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: ArrayList<LocalMedia>) {
            result.forEach { if (it.compressPath.isNullOrEmpty()) it.compressPath = it.realPath ?: it.availablePath }
            listener.onResult(result)
        }

        override fun onCancel() = listener.onCancel()
    }
}
