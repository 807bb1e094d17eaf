package com.torvovex.aiplanet.fragment

/**
 * The confirm button of SayHelloBuyNowDialogFragment; the listener dismisses the dialog.
 */
interface OnConfirmSuccessListener {

    fun onClickConfirm(dialog: SayHelloBuyNowDialogFragment)
}
