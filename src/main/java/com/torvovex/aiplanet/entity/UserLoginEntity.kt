package com.torvovex.aiplanet.entity

/**
 * Response of API.userLogin; no screen of this version reads its fields.
 */
class UserLoginEntity
