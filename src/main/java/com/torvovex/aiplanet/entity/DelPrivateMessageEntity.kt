package com.torvovex.aiplanet.entity

/**
 * Answer of deleting a talk or one message.
 */
class DelPrivateMessageEntity(
    var ret: String = "",
    var error: String = ""
)
