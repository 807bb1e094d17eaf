package com.torvovex.aiplanet.entity

/**
 * A matched user as API.getMatchInfo returns it.
 */
class FindSuccessEntity(
    var ret: String = "",
    var error: String = "",
    var matchuserid: String = "",
    var matchusernickname: String = "",
    var matchuserheadimageurl: String = "",
    var matchusergender: Int = 0,
    var pairscore: Int = 0,
    var matchuserlabels: ArrayList<String>? = null
)
