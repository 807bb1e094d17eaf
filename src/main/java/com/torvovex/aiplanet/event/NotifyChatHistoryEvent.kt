package com.torvovex.aiplanet.event

/**
 * Asks the chat to reload its history from the start.
 */
class NotifyChatHistoryEvent(val hasChange: Boolean)
