package com.torvovex.aiplanet.entity

/**
 * Response of API.getSMSVerifyCode; no screen of this version reads its fields.
 */
class SMSVerifyEntity
