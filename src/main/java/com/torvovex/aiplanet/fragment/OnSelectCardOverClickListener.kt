package com.torvovex.aiplanet.fragment

/**
 * The match card and item picked in SelectRefreshCardDialogFragment; the listener dismisses the dialog.
 */
interface OnSelectCardOverClickListener {

    fun onClick(dialogFragment: SelectRefreshCardDialogFragment, cardId: String, itemId: String)
}
