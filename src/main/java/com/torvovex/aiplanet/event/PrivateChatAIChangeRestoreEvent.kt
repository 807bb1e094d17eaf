package com.torvovex.aiplanet.event

/**
 * The rewrite page's restore button was tapped.
 */
class PrivateChatAIChangeRestoreEvent(val hasClick: Boolean)
