package com.torvovex.aiplanet.entity

/**
 * Serves as the response (talklist, matchuserlist) and each row: a talk with touserid, or a matched user
 * with userid. unreadcount is text, "0" when all is read.
 */
class ChatListEntity(
    var ret: String = "",
    var error: String = "",
    var talklist: ArrayList<ChatListEntity>? = null,
    var matchuserlist: ArrayList<ChatListEntity>? = null,
    var talkid: String = "",
    var touserid: String = "",
    var userid: String = "",
    var nickname: String = "",
    var headimageurl: String = "",
    var content: String = "",
    var createtime: String = "",
    var unreadcount: String = "0"
)
