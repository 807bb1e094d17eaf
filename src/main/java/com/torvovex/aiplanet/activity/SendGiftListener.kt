package com.torvovex.aiplanet.activity

import com.torvovex.aiplanet.entity.TalkGiftEntity
import com.torvovex.aiplanet.fragment.OnSendGiftListener
import com.torvovex.aiplanet.fragment.SayHelloBuyNowDialogFragment
import com.torvovex.aiplanet.fragment.SendGiftDialogFragment

/**
 * A gift picked in the gift menu asks to confirm its price before it is sent.
 */
class SendGiftListener(private val activity: PrivateChatActivity) : OnSendGiftListener {

    override fun onSendGiftClick(fragment: SendGiftDialogFragment, entity: TalkGiftEntity) {
        SayHelloBuyNowDialogFragment.getInstance(entity.giftid, entity.giftpic1url, entity.giftname, entity.giftcoincount)
            .setOnClickButtonListener(SendGiftConfirmListener(activity, entity, fragment))
            .setDimAmout(0.8f).setShowBottom(true).show(activity.supportFragmentManager)
    }
}
