package com.torvovex.aiplanet.event

/**
 * Posted sticky when the app comes to the foreground: the launcher then starts the socket service.
 */
class NotifySocketEvent(val hasStart: Boolean)
