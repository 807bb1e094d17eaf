package com.torvovex.aiplanet.fragment

import com.torvovex.aiplanet.entity.TalkGiftEntity

/**
 * A gift tapped in SendGiftDialogFragment; the picker stays open until the listener closes it.
 */
interface OnSendGiftListener {

    fun onSendGiftClick(fragment: SendGiftDialogFragment, entity: TalkGiftEntity)
}
