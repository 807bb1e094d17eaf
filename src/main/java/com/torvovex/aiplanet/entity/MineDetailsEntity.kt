package com.torvovex.aiplanet.entity

/**
 * Response of API.cancelAccount; no screen of this version reads its fields.
 */
class MineDetailsEntity
