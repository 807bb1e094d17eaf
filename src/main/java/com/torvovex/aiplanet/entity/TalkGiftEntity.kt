package com.torvovex.aiplanet.entity

/**
 * Serves as both the response (giftlist) and each gift; giftcoincount is its price in coins.
 */
class TalkGiftEntity(
    var ret: String = "",
    var error: String = "",
    var giftlist: ArrayList<TalkGiftEntity>? = null,
    var giftid: String = "",
    var giftname: String = "",
    var giftpic1url: String = "",
    var giftpic2url: String = "",
    var giftcoincount: Int = 0
)
