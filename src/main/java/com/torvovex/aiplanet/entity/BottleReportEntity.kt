package com.torvovex.aiplanet.entity

/**
 * Response of API.blackUser, API.getReportReasonList and API.reportBottle; no screen of this version reads its fields.
 */
class BottleReportEntity
