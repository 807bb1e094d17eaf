package com.torvovex.aiplanet.entity

/**
 * A user's info: the own one carries the free matches left and the coin price of one more.
 */
class UserInfoEntity(
    var ret: String = "",
    var error: String = "",
    var userid: String = "",
    var nickname: String = "",
    var headimageurl: String = "",
    var gender: Int = 0,
    var sign: String = "",
    var isvip: Int = 0,
    var remainmatchtimes: Int = 0,
    var matchcoincount: Int = 0
)
