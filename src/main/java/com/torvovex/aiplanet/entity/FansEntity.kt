package com.torvovex.aiplanet.entity

/**
 * Serves as both the response (followslist) and each followed user. ifollow is "true" or "false".
 */
class FansEntity(
    var ret: String = "",
    var error: String = "",
    var followslist: ArrayList<FansEntity>? = null,
    var userid: String = "",
    var nickname: String = "",
    var headimageurl: String = "",
    var ifollow: String = "false"
)
