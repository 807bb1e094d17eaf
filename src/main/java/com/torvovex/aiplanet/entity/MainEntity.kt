package com.torvovex.aiplanet.entity

/**
 * A match answer: the matched user, or the reason why there is none.
 */
class MainEntity(
    var ret: String = "",
    var reason: String = "",
    var remainmatchtimes: Int = 0,
    var matchuserid: String = ""
)
