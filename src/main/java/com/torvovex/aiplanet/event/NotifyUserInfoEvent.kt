package com.torvovex.aiplanet.event

/**
 * Tells user info screens that the user's counts changed.
 */
class NotifyUserInfoEvent {
    var hasNotifyData: Boolean = false
}
