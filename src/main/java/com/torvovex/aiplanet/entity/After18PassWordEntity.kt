package com.torvovex.aiplanet.entity

/**
 * Response of API.changeYoungMode; no screen of this version reads its fields.
 */
class After18PassWordEntity
