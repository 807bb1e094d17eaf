package com.torvovex.aiplanet.entity

/**
 * Answer of deleting a matched user.
 */
class DelMatchUserEntity(
    var ret: String = "",
    var error: String = ""
)
