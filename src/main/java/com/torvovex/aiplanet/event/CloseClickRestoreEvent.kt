package com.torvovex.aiplanet.event

/**
 * Tells the rewrite page to hide (true) or show (false) its restore button.
 */
class CloseClickRestoreEvent(val hasClose: Boolean)
