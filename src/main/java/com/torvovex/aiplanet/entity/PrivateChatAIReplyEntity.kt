package com.torvovex.aiplanet.entity

/**
 * Serves as the AI answers (contentlist: suggestions or a rewrite) and as the style list (stylelist),
 * each style with its id and name.
 */
class PrivateChatAIReplyEntity(
    var ret: String = "",
    var error: String = "",
    var contentlist: ArrayList<String>? = null,
    var stylelist: ArrayList<PrivateChatAIReplyEntity>? = null,
    var id: String = "",
    var name: String = ""
)
