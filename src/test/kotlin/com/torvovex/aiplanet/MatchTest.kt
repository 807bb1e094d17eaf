/*
 * Drives the match screen in AIPlanetActivity and the match result screen through their views
 * against the backend, checking which user each match opens, how the remaining-count text changes,
 * and what is toasted when a match is refused or unanswered. Most tests begin with launchMain,
 * which waits for the count text that the account's state implies, so no click happens before the
 * screen has loaded. Card matches go through matchByCard. The result screen is launched directly
 * with a user id extra, as a match would start it.
 */
package com.torvovex.aiplanet

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import com.torvovex.aiplanet.activity.AIPlanetActivity
import com.torvovex.aiplanet.activity.FindSuccessActivity
import com.torvovex.aiplanet.activity.PairScoreDetailsActivity
import com.torvovex.aiplanet.activity.PrivateChatActivity
import com.torvovex.aiplanet.fragment.SayHelloBuyNowDialogFragment
import com.torvovex.aiplanet.fragment.SelectRefreshCardDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Match (MainFragment) and match result (FindSuccessActivity).
 */
class MatchTest : AppTest() {

    /**
     * The count text is filled in after launch, so this waits for the exact text the caller
     * expects: a count of matches, or the coin offer once no free matches remain.
     */
    private fun launchMain(count: String): AIPlanetActivity {
        val activity = launch(AIPlanetActivity::class.java)
        waitUntil { activity.findViewById<TextView>(R.id.mTvFindCount).text.toString() == count }
        return activity
    }

    @Test
    fun matchOpensTheResultOfTheMatchedUserAndCountsDown() {
        // Starts with three free matches; one click opens u2's result, and the count then reads
        // two.
        val activity = launchMain("今天还能匹配3次")
        activity.findViewById<View>(R.id.mMcRefresh).performClick()
        assertEquals("u2", startedIntent(activity, FindSuccessActivity::class.java).getStringExtra("id"))
        assertEquals("今天还能匹配2次", activity.findViewById<TextView>(R.id.mTvFindCount).text.toString())
    }

    @Test
    fun aScanShowsOnlyItsOwnAnswerAndStopsWithTheScreen() {
        val activity = launchMain("今天还能匹配3次")
        activity.findViewById<View>(R.id.mMcRefresh).performClick()
        startedIntent(activity, FindSuccessActivity::class.java)
        // After one answered match the backend is shut down, so the next click must toast "没有匹配到"
        // and start no screen.
        backend.shutdown() // the next match gets no answer
        activity.findViewById<View>(R.id.mMcRefresh).performClick()
        waitUntil { lastToast() == "没有匹配到" }
        assertNull(shadowOf(activity).nextStartedActivity)
        // The third click starts a scan that gets no answer. Idling 4500 ms runs the scan to its
        // last second; the fragment is then removed and one more second passes. The test passes
        // only if nothing fails once the screen is gone.
        activity.findViewById<View>(R.id.mMcRefresh).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500)) // the scan's last second
        // fragments[0] is taken as the match fragment; commitNow removes it at once, so the
        // following idle runs without it.
        activity.supportFragmentManager.beginTransaction().remove(activity.supportFragmentManager.fragments[0]).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun withoutFreeMatchesTheCoinDialogComesFirst() {
        // Spends the three free matches through the API first, with an empty type, so the screen
        // loads with the coin offer instead of a count.
        repeat(3) { call("token-u1", "APUserMatch", mapOf("type" to "")) }
        val activity = launchMain("消耗10鸭币增加一次匹配")
        activity.findViewById<View>(R.id.mMcRefresh).performClick()
        // Only confirming the coin dialog runs the match; the result then opens u5.
        dialog(activity, SayHelloBuyNowDialogFragment::class.java).requireView().findViewById<View>(R.id.mTvConfirm).performClick()
        assertEquals("u5", startedIntent(activity, FindSuccessActivity::class.java).getStringExtra("id"))
    }

    /**
     * Opens the card picker, taps card row 0, then item row [item], and confirms; each call notes
     * which card and item its positions pick.
     */
    private fun matchByCard(activity: AIPlanetActivity, item: Int) {
        activity.findViewById<View>(R.id.mMcSelectRefresh).performClick()
        val view = dialog(activity, SelectRefreshCardDialogFragment::class.java).requireView()
        tapRow(view.findViewById<RecyclerView>(R.id.mRvCard), 0)
        tapRow(view.findViewById<RecyclerView>(R.id.mRvItem), item)
        view.findViewById<View>(R.id.mTvConfirm).performClick()
    }

    @Test
    fun cardMatchAsksForThePickedCardAndItem() {
        val activity = launchMain("今天还能匹配3次")
        matchByCard(activity, 1) // 兴趣卡 / 音乐
        assertEquals("u3", startedIntent(activity, FindSuccessActivity::class.java).getStringExtra("id"))
    }

    @Test
    fun refusalToastsItsReason() {
        val activity = launchMain("今天还能匹配3次")
        matchByCard(activity, 2) // 兴趣卡 / 摄影: nobody has it
        // The toast text is the refusal's reason.
        waitUntil { lastToast() == "没有找到符合的朋友" }
    }

    @Test
    fun resultShowsTheMatchAndLeadsToScoreAndChat() {
        // Launched on its own with the id extra, so the loading of the result screen is tested
        // apart from matching.
        val activity = launch(FindSuccessActivity::class.java, Intent().putExtra("id", "u2"))
        waitUntil { activity.findViewById<TextView>(R.id.mTvName).text.toString() == "月亮" }
        // For u2 the backend gives 70%, and two cards, shown as one chip each.
        assertEquals("匹配度70%", activity.findViewById<TextView>(R.id.mTvPairScore).text.toString())
        assertEquals(2, activity.findViewById<ChipGroup>(R.id.mCardGroup).childCount)
        activity.findViewById<View>(R.id.mTvPairScore).performClick()
        // The score screen is launched from the intent the result screen started, so it gets
        // exactly the extras that screen passes.
        val score = launch(PairScoreDetailsActivity::class.java, startedIntent(activity, PairScoreDetailsActivity::class.java))
        waitUntil { score.findViewById<TextView>(R.id.mTvInfo).text.startsWith("匹配度70%") }
        activity.findViewById<View>(R.id.mLlCallHim).performClick()
        val chat = startedIntent(activity, PrivateChatActivity::class.java)
        // 0 is only the default used if the planetId extra is missing; the chat must receive 102
        // and u2.
        assertEquals(102, chat.getIntExtra("planetId", 0))
        assertEquals("u2", chat.getStringExtra("toUserId"))
    }
}
