package com.torvovex.aiplanet

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backendstub.BackendStub
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import com.torvovex.aiplanet.service.WebSocketManager
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.security.MessageDigest
import java.time.Duration

/**
 * Base of the app's tests: the app's backend setting points at one port of this machine, where a
 * fresh backend stand-in serves each test; the session is user u1's, as the login would store it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        private var port = 0

        @JvmStatic
        @BeforeClass
        fun pointAppAtBackend() {
            if (port == 0) {
                port = ServerSocket(0).use { it.localPort }
                System.setProperty("aiplanet.server", "http://127.0.0.1:$port/")
            }
        }
    }

    lateinit var backend: BackendStub
    private val mControllers = ArrayList<ActivityController<*>>()

    @Before
    fun startBackend() {
        backend = BackendStub()
        backend.start(port)
        MyApplication.setUserToken("token-u1")
        MyApplication.setUserId("u1")
    }

    @After
    fun stopBackend() {
        for (controller in mControllers.reversed()) {
            if (!controller.get().isDestroyed) controller.pause().stop().destroy()
        }
        MyApplication.outLogin()
        EventBus.getDefault().removeAllStickyEvents()
        backend.shutdown()
    }

    /**
     * Runs the socket service, as the system does once the launcher asks for it; waits for it to connect.
     */
    fun runSocketService() {
        Robolectric.buildService(WebSocketManager::class.java).create().startCommand(0, 1)
        waitUntil { backend.connected(MyApplication.getUserId()) }
    }

    /**
     * Lets the app's answers in flight arrive and runs them.
     */
    fun settle(millis: Long = 300) {
        Thread.sleep(millis)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /**
     * Starts a screen as the system would (created, started, resumed); it is destroyed after the test.
     */
    fun <T : Activity> launch(activityClass: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(activityClass, intent).setup()
        mControllers.add(controller)
        return controller.get()
    }

    /**
     * Runs the main looper (and the time it posts ahead) until condition holds.
     */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /**
     * The dialog of that type once it shows on the screen.
     */
    fun <T : Fragment> dialog(activity: FragmentActivity, type: Class<T>): T {
        var found: T? = null
        fun all(fragments: List<Fragment>): List<Fragment> = fragments + fragments.flatMap { all(it.childFragmentManager.fragments) }
        waitUntil {
            found = all(activity.supportFragmentManager.fragments).filterIsInstance(type).firstOrNull { it.view != null }
            found != null
        }
        return found!!
    }

    /**
     * Taps row position of a list (or its view childId), as a finger would.
     */
    fun tapRow(list: RecyclerView, position: Int, childId: Int = 0, long: Boolean = false) {
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        val view = if (childId == 0) row else row.findViewById<View>(childId)
        if (long) view.performLongClick() else view.performClick()
    }

    /**
     * The screen the app asked to start last, if it is of that type.
     */
    fun startedIntent(activity: Activity, type: Class<*>): Intent {
        var intent: Intent? = null
        waitUntil {
            intent = shadowOf(activity).nextStartedActivity
            intent?.component?.className == type.name
        }
        return intent!!
    }

    /**
     * Taps the view id of the popup menu shown last.
     */
    fun tapInPopup(id: Int) {
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(id).performClick()
    }

    /**
     * The text of the last toast (blankj's toasts carry it in their view).
     */
    fun lastToast(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        return toast.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }

    /**
     * Calls the backend as another user would (e.g. "token-u2"), outside the app.
     */
    fun call(token: String, endpoint: String, params: Map<String, String> = emptyMap()): JsonObject {
        val timestamp = System.currentTimeMillis().toString()
        val verify = MessageDigest.getInstance("MD5").digest((token + timestamp).toByteArray()).joinToString("") { "%02x".format(it) }
        val form = FormBody.Builder()
        (params + mapOf("usertoken" to token, "udid" to "", "timestamp" to timestamp, "verifycode" to verify)).forEach { (k, v) -> form.add(k, v) }
        val request = Request.Builder().url(backend.url + endpoint + ".aspx").post(form.build()).build()
        OkHttpClient().newCall(request).execute().use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }
}
