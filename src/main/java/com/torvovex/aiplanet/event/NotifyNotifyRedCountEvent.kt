package com.torvovex.aiplanet.event

/**
 * Asks the launcher to show the unread total of the cached chat list again.
 */
class NotifyNotifyRedCountEvent {
    var hasChange: Boolean = false
}
