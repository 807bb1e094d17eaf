package com.torvovex.aiplanet.event

/**
 * A picked reply suggestion, to be put in the chat's input.
 */
class NotifyAIReplyEvent(val content: String)
