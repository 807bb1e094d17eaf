package com.torvovex.aiplanet.entity

/**
 * Answer of a follow or unfollow.
 */
class RecommendedLikeEntity(
    var ret: String = "",
    var error: String = ""
)
