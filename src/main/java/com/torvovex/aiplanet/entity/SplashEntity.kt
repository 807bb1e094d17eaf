package com.torvovex.aiplanet.entity

/**
 * Response of API.getConfig; no screen of this version reads its fields.
 */
class SplashEntity
