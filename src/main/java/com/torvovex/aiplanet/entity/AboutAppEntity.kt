package com.torvovex.aiplanet.entity

/**
 * Response of API.checkVersion; no screen of this version reads its fields.
 */
class AboutAppEntity
