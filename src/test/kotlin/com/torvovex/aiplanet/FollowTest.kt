/*
 * Opens FollowActivity as u1, who follows u2 to u8, served five per page, and reads rows from
 * FansRecyclerAdapter. follows() reads the server's list, so each follow tap can be checked on the
 * row and on the server.
 */
package com.torvovex.aiplanet

import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.torvovex.aiplanet.activity.FollowActivity
import com.torvovex.aiplanet.activity.UserDetailsActivity
import com.torvovex.aiplanet.adapter.FansRecyclerAdapter
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The follow list (FollowActivity).
 */
class FollowTest : AppTest() {

    private lateinit var activity: FollowActivity

    private fun rows() = (activity.findViewById<RecyclerView>(R.id.mRecyclerView).adapter as FansRecyclerAdapter).items

    private fun open() {
        activity = launch(FollowActivity::class.java)
        // Waits for the first page of five.
        waitUntil { rows().size == 5 }
    }

    private fun follows() = call("token-u1", "APMyFollowsList")["followslist"].asJsonArray.map { it.asJsonObject["userid"].asString }

    /**
     * Taps the follow button of row 0 (u2).
     */
    private fun tapFollow() = tapRow(activity.findViewById(R.id.mRecyclerView), 0, R.id.mTvFollow)

    @Test
    fun unfollowThenFollowFlipsTheRowAndTheServer() {
        open()
        assertEquals(listOf("u2", "u3", "u4", "u5", "u6"), rows().map { it.userid })
        tapFollow()
        waitUntil { rows()[0].ifollow == "false" }
        // After the unfollow, the server list starts at u3.
        assertEquals("u3", follows()[0])
        tapFollow()
        waitUntil { rows()[0].ifollow == "true" }
        // After following again, u2 is found on the page after "u8", so the server lists the
        // refollow after u8.
        assertEquals("u2", call("token-u1", "APMyFollowsList", mapOf("lastfollowsuserid" to "u8"))["followslist"].asJsonArray[0].asJsonObject["userid"].asString)
    }

    @Test
    fun loadMoreAppendsTheNextPageAndRefreshStartsOver() {
        open()
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
        refresh.autoLoadMore()
        // Load more appends u7 and u8, making 7 rows. The footer must return to None before
        // autoRefresh, which starts again at five rows.
        waitUntil { rows().size == 7 }
        assertEquals(listOf("u7", "u8"), rows().drop(5).map { it.userid })
        waitUntil { refresh.state == RefreshState.None }
        refresh.autoRefresh()
        waitUntil { rows().size == 5 }
    }

    @Test
    fun loadMoreOnAnEmptyListClosesItsFooter() {
        // u2 follows nobody, yet the load-more footer must still close.
        MyApplication.setUserToken("token-u2") // follows nobody
        activity = launch(FollowActivity::class.java)
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
        refresh.autoLoadMore()
        waitUntil { refresh.state == RefreshState.None }
    }

    @Test
    fun aRefusedUnfollowLeavesTheRowAsItWas() {
        open()
        // The unfollow is done elsewhere first, so the app's own unfollow is refused. settle gives
        // the answer time to arrive, since there is no change to wait for.
        call("token-u1", "APUnFollow", mapOf("followuserid" to "u2")) // unfollowed elsewhere meanwhile
        tapFollow()
        settle()
        assertEquals("true", rows()[0].ifollow)
    }

    @Test
    fun theAvatarOpensThatUsersDetails() {
        open()
        // The avatar of row 1 (u3) opens UserDetailsActivity with the extra "id".
        tapRow(activity.findViewById(R.id.mRecyclerView), 1, R.id.mIvHeader)
        assertEquals("u3", startedIntent(activity, UserDetailsActivity::class.java).getStringExtra("id"))
    }
}
