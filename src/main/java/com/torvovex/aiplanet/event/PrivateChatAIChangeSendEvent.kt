package com.torvovex.aiplanet.event

/**
 * The rewrite page's send button was tapped.
 */
class PrivateChatAIChangeSendEvent(val hasClick: Boolean)
