package com.torvovex.aiplanet.event

/**
 * A rewrite ended: true with a result in the input, false without one.
 */
class PrivateChatAIChangeOverEvent(val hasChange: Boolean)
