package com.torvovex.aiplanet.entity

import java.io.Serializable

/**
 * Serves as both the response (isvip, vipexpiretime, payinfolist) and each VIP plan. Serializable, as the
 * plan list travels to BuyVIPDialogFragment in its arguments; hasSelect is the dialog's own mark.
 */
class RechargeMoneyEntity(
    var ret: String = "",
    var error: String = "",
    var isvip: Int = 0,
    var vipexpiretime: String = "",
    var payinfolist: ArrayList<RechargeMoneyEntity>? = null,
    var applefeeid: String = "",
    var name: String = "",
    var price: String = "",
    var hasSelect: Boolean = false
) : Serializable
