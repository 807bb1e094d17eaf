package com.torvovex.aiplanet.event

/**
 * Tells the rewrite page to hide (true) or show (false) its clear button.
 */
class CloseClickClearEvent(val hasClose: Boolean)
