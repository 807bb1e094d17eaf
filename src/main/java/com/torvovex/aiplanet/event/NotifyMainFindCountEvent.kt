package com.torvovex.aiplanet.event

/**
 * The free matches left today and the coin price of one more.
 */
class NotifyMainFindCountEvent(val findCount: Int, val findCoinCount: Int)
