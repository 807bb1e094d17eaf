package com.torvovex.aiplanet.event

/**
 * Asks the chat list to reload the matched users.
 */
class NotifyMatchListEvent(val hasChange: Boolean)
