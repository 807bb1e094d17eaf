/*
 * Callback for a tapped expression that also receives a FaceDialogFragment.
 */
package com.torvovex.aiplanet.fragment

interface OnClickFaceListener {
    /**
     * 点击表情
     */
    fun onClick(dialog: FaceDialogFragment?, id: String?, url: String?, name: String?)
}
