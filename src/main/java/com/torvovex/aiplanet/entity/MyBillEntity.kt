package com.torvovex.aiplanet.entity

/**
 * Response of API.getBillData; no screen of this version reads its fields.
 */
class MyBillEntity
