/*
 * This is the last step of the gift flow: SendGiftListener opens the price dialog with this
 * listener, and its confirm stores the gift message in the activity and then asks the view model
 * to send it.
 */
package com.torvovex.aiplanet.activity

import com.torvovex.aiplanet.entity.PrivateChatEntity
import com.torvovex.aiplanet.entity.TalkGiftEntity
import com.torvovex.aiplanet.fragment.OnConfirmSuccessListener
import com.torvovex.aiplanet.fragment.SayHelloBuyNowDialogFragment
import com.torvovex.aiplanet.fragment.SendGiftDialogFragment

/**
 * A confirmed gift: both dialogs close, the gift becomes the pending message and is sent.
 */
class SendGiftConfirmListener(
    private val activity: PrivateChatActivity,
    private val entity: TalkGiftEntity,
    private val fragment: SendGiftDialogFragment
) : OnConfirmSuccessListener {

    override fun onClickConfirm(dialog: SayHelloBuyNowDialogFragment) {
        dialog.dismiss()
        fragment.dismiss()
        // itemType 4 is the gift look in PrivateChatRecyclerAdapter; mEntity is set before the
        // request is made.
        activity.mEntity = PrivateChatEntity().apply {
            this.itemType = 4
            this.giftid = entity.giftid
            this.giftpic1url = entity.giftpic1url
            this.giftname = entity.giftname
            this.giftpic2url = entity.giftpic2url
        }
        activity.viewModel.privateTalkGift(activity.mUserId, fragment.giftType, entity.giftid)
    }
}
