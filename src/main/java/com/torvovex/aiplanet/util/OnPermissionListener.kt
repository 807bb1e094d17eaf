package com.torvovex.aiplanet.util

/**
 * Receives the answer of a [MyPermissionUtils] request.
 */
interface OnPermissionListener {
    fun onPermission(allGranted: Boolean, grantedList: MutableList<String>, deniedList: MutableList<String>)
}
