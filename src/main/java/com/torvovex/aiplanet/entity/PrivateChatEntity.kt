package com.torvovex.aiplanet.entity

/**
 * Serves as both the response (ret, error, displaytype, contentlist) and each chat row. type is the
 * server's kind of a row, itemType the adapter's: 1 text, 2 voice, 3 picture, 4 gift, -1 error row.
 * direction 1 is a message this user sent; sendType -1 marks a failed send.
 */
class PrivateChatEntity(
    var ret: String = "",
    var error: String = "",
    var displaytype: String = "",
    var contentlist: ArrayList<PrivateChatEntity>? = null,
    var contentid: String = "",
    var itemType: Int = 0,
    var type: Int = 0,
    var sendType: Int = 0,
    var sendError: String? = "",
    var direction: Int = 0,
    var content: String = "",
    var giftid: String = "",
    var giftname: String = "",
    var giftpic1url: String = "",
    var giftpic2url: String = "",
    var imageurl: String = "",
    var voiceurl: String = "",
    var localVoiceUrl: String = "",
    var voicelength: String = "",
    var startAnimator: Boolean = false,
    var createtime: String = ""
)
