package com.torvovex.aiplanet.event

/**
 * The rewrite page's clear button was tapped.
 */
class PrivateChatAIChangeClearEvent(val hasClick: Boolean)
