/*
 * Callback contract that receives the version-check result as AboutAppEntity.
 */
package com.torvovex.aiplanet.service

import com.torvovex.aiplanet.entity.AboutAppEntity

interface IAboutAppView {

    fun checkVersionSuccess(t: AboutAppEntity)

}
