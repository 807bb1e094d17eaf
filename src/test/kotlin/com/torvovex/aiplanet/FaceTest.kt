/*
 * Hosts FaceAllFragment or FaceMineFragment in a bare AppCompatActivity and reads face ids from
 * its FaceRecyclerAdapter. hostAll records listener calls in events, as "add" or as "id url name".
 * mine() reads u1's collection from the server, so tests can compare the list on screen with what
 * the server holds.
 */
package com.torvovex.aiplanet

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.torvovex.aiplanet.adapter.FaceRecyclerAdapter
import com.torvovex.aiplanet.fragment.FaceAllFragment
import com.torvovex.aiplanet.fragment.FaceMineFragment
import com.torvovex.aiplanet.fragment.OnClickFaceAllListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The face panels, hosted as any screen would host them.
 */
class FaceTest : AppTest() {

    private lateinit var fragment: Fragment
    private val events = ArrayList<String>()

    private fun host(panel: Fragment) {
        fragment = panel
        // commitNow adds the panel right away, so its view exists when host returns.
        launch(AppCompatActivity::class.java).supportFragmentManager.beginTransaction().add(android.R.id.content, panel).commitNow()
    }

    private fun list(): RecyclerView = fragment.requireView().findViewById(R.id.mRecyclerView)

    private fun ids() = (list().adapter as FaceRecyclerAdapter).items.map { it.id }

    private fun mine() = call("token-u1", "APGetMyExpressionList")["expressionlist"].asJsonArray.map { it.asJsonObject["id"].asString }

    private fun hostAll() = host(FaceAllFragment.getInstance().apply {
        setOnClickListener(object : OnClickFaceAllListener {
            override fun onClickAdd() { events.add("add") }
            override fun onClick(id: String?, url: String?, name: String?) { events.add("$id $url $name") }
        })
    })

    @Test
    fun allFacesListSearchAndLoadMore() {
        hostAll()
        // Faces load eight at a time: a load more gives 16, with e9 at index 8. The search "开心"
        // gives 2 and a search with no match gives none. autoLoadMore still returns true on the
        // empty result, and its footer must close back to None.
        waitUntil { ids().size == 8 }
        val refresh = fragment.requireView() as SmartRefreshLayout
        refresh.autoLoadMore()
        waitUntil { ids().size == 16 && refresh.state == RefreshState.None }
        assertEquals("e9", ids()[8])
        (fragment as FaceAllFragment).searchFace("开心")
        waitUntil { ids().size == 2 }
        (fragment as FaceAllFragment).searchFace("没有这种")
        waitUntil { ids().isEmpty() }
        assertTrue(refresh.autoLoadMore())
        waitUntil { refresh.state == RefreshState.None }
    }

    @Test
    fun aTapReportsTheFace() {
        hostAll()
        tapRow(list(), 1)
        // Row 1 reports its id, a url built on backend.url, and its name.
        assertEquals(listOf("e2 ${backend.url}images/face1.png 大笑"), events)
    }

    @Test
    fun collectAddsToTheCollectionOrToastsItsRefusal() {
        hostAll()
        // Adding e2 fires "add" and puts e2 at the end of the server collection (e1, e5, e2). Row
        // 0 (e1) is already collected, so adding it only toasts.
        tapRow(list(), 1, long = true)
        tapInPopup(R.id.mLlAdd)
        waitUntil { events == listOf("add") }
        assertEquals(listOf("e1", "e5", "e2"), mine())
        tapRow(list(), 0, long = true)
        tapInPopup(R.id.mLlAdd)
        waitUntil { lastToast() == "已经收藏过了" }
    }

    @Test
    fun mineListsTheCollectionAndRemovesAFaceAtOnce() {
        host(FaceMineFragment.getInstance())
        waitUntil { ids() == listOf("e1", "e5") }
        tapRow(list(), 0, long = true)
        tapInPopup(R.id.mLlDel)
        // The removal shows locally with no wait, while the server catches up after it.
        assertEquals(listOf("e5"), ids())
        waitUntil { mine() == listOf("e5") }
    }
}
