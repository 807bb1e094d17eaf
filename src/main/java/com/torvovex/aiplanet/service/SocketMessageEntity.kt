package com.torvovex.aiplanet.service

/**
 * A private message pushed on the socket: who sent it and its text.
 */
class SocketMessageEntity(
    var fromuserid: String = "",
    var content: String = ""
)
