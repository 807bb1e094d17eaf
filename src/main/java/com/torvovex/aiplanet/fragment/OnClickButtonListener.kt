package com.torvovex.aiplanet.fragment

/**
 * The two buttons of the greeting dialog (SayHelloDialogFragment): leave the chat, or send the picked
 * greeting gift. The listener dismisses the dialog.
 */
interface OnClickButtonListener {

    fun onClickNotChat(dialog: SayHelloDialogFragment)

    /**
     * giftType 1 is a greeting gift.
     */
    fun onSendGiftClick(userId: String, giftType: Int, giftId: String, dialog: SayHelloDialogFragment,
                        giftPic1Url: String, giftName: String, giftPic2Url: String)
}
