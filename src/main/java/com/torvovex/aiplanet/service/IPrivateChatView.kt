/*
 * Callbacks that PrivateChatModel calls as its requests answer. privateTalkSuccess serves the
 * text, picture, voice and gift sends alike, so it cannot tell them apart by itself. From that
 * model, getMatchInfoSuccess and getPayInfoListSuccess arrive only with ret "ok".
 */
package com.torvovex.aiplanet.service

import com.torvovex.aiplanet.entity.DelPrivateMessageEntity
import com.torvovex.aiplanet.entity.FindSuccessEntity
import com.torvovex.aiplanet.entity.HasPrivateTalkEntity
import com.torvovex.aiplanet.entity.PayDuckCoinEntity
import com.torvovex.aiplanet.entity.PayResultEntity
import com.torvovex.aiplanet.entity.PrivateChatAIReplyEntity
import com.torvovex.aiplanet.entity.PrivateChatEntity
import com.torvovex.aiplanet.entity.RechargeMoneyEntity
import com.torvovex.aiplanet.fragment.BuyVIPDialogFragment

/**
 * Receives every answer of the private chat screen.
 */
interface IPrivateChatView {

    fun hasPrivateTalkSuccess(t: HasPrivateTalkEntity)

    fun deleteMessageContentSuccess(t: DelPrivateMessageEntity, position: Int)

    fun getChangeAIText(t: PrivateChatAIReplyEntity)

    fun getPayInfoListSuccess(t: RechargeMoneyEntity)

    fun getPayResultSuccess(t: PayResultEntity)

    /**
     * Receives back the dialog and pay type the purchase was started with.
     */
    fun buyVIPSuccess(t: PayDuckCoinEntity, dialogFragment: BuyVIPDialogFragment, payType: String)

    fun privateTalkSuccess(t: PrivateChatEntity)

    fun getTalkHistorySuccess(t: PrivateChatEntity)

    fun getMatchInfoSuccess(t: FindSuccessEntity)

}
