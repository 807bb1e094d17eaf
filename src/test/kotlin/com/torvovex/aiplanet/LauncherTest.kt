package com.torvovex.aiplanet

import com.torvovex.aiplanet.activity.AIPlanetActivity
import com.torvovex.aiplanet.fragment.ChatListFragment
import com.torvovex.aiplanet.fragment.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LauncherTest : AppTest() {

    @Test
    fun appStartsWithBothTabs() {
        val activity = launch(AIPlanetActivity::class.java)
        val fragments = activity.supportFragmentManager.fragments
        assertEquals(2, fragments.size)
        assertTrue(fragments[0] is MainFragment)
        assertTrue(fragments[1] is ChatListFragment)
    }
}
