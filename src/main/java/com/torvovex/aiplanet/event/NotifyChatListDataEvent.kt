package com.torvovex.aiplanet.event

/**
 * Asks the chat list to reload the talks after a message was sent.
 */
class NotifyChatListDataEvent(val hasChangeMessage: Boolean)
