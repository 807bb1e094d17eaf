package com.torvovex.aiplanet.util

import android.Manifest
import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX

/**
 * Asks for the camera, picture-storage and microphone permissions through PermissionX. A permission
 * already granted is answered at once, synchronously, so touch events that ask on every step stay
 * in order.
 */
object MyPermissionUtils {

    fun permissionCamera(activity: FragmentActivity, listener: OnPermissionListener) {
        request(activity, listener, Manifest.permission.CAMERA)
    }

    fun permissionExternalStorage(activity: FragmentActivity, listener: OnPermissionListener) {
        // Android 13 replaced the storage read permission with per-media ones.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        request(activity, listener, permission)
    }

    fun permissionAudio(activity: FragmentActivity, listener: OnPermissionListener) {
        request(activity, listener, Manifest.permission.RECORD_AUDIO)
    }

    private fun request(activity: FragmentActivity, listener: OnPermissionListener, permission: String) {
        if (PermissionX.isGranted(activity, permission)) {
            listener.onPermission(true, mutableListOf(permission), mutableListOf())
            return
        }
        PermissionX.init(activity).permissions(permission).request { allGranted, grantedList, deniedList ->
            listener.onPermission(allGranted, grantedList, deniedList)
        }
    }
}
