package com.torvovex.aiplanet.event

/**
 * Tells the rewrite page to hide (true) or show (false) its send button.
 */
class CloseClickSendEvent(val hasClose: Boolean)
