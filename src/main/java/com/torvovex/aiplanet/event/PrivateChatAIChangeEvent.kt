package com.torvovex.aiplanet.event

/**
 * A picked rewrite style: the chat rewrites its input in it.
 */
class PrivateChatAIChangeEvent(val aiStyleId: String)
