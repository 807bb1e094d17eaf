package com.torvovex.aiplanet.event

/**
 * Tells follow lists that a follow state changed.
 */
class NotifyFollowDataEvent {
    var hasNotifyData: Boolean = false
}
