/*
 * Each activity is built from the intent the previous one started, and the walk ends when a screen
 * starts nothing. Output is one block per screen. Views print only when visible, with text and
 * resource id names, indented by tree depth. main runs the test through JUnitCore and exits with 0
 * on success or 1 otherwise.
 */
package start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.norravik.android.MainActivity
import app.norravik.android.network.APIData
import keystore.KeyStoreStandIn
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ApiServer
import session.Session
import support.useStubServer
import kotlin.system.exitProcess

/**
 * Starts the app under Robolectric as the device would: the launcher activity, then each activity
 * it opens, printing what each screen shows. The stub API server runs unless -Dserver=off.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = ApiServer().start()
        // With -Dserver=off the server is closed, but its URL is still configured below.
        if (System.getProperty("server") == "off") server.close()
        useStubServer(server)
        // KeyStoreStandIn is installed before any activity runs.
        KeyStoreStandIn.install()

        var intent: Intent? = Intent(Intent.ACTION_MAIN).setClassName("app.norravik.android", MainActivity::class.java.name)
        while (intent != null) {
            // Builds whichever activity class the intent names, passing the intent so its extras
            // reach the activity.
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
                .setup().get()
            var next: Intent? = null
            // Polls the looper for up to 300 rounds with 20 ms sleeps, about six seconds, so
            // background responses can arrive. next keeps the first activity started.
            repeat(300) {
                shadowOf(Looper.getMainLooper()).idle()
                next = next ?: shadowOf(activity).nextStartedActivity
                if (next != null || ShadowToast.getLatestToast() != null) return@repeat
                Thread.sleep(20)
            }
            println("== ${activity.javaClass.simpleName}")
            print(activity.window.decorView, "  ")
            // For MainActivity, also prints what was fetched: the session token type and the
            // cached settings.
            if (activity is MainActivity) println("  fetched: token ${Session.tokenType}, settings ${APIData.instance?.settingsResponse}")
            ShadowToast.getTextOfLatestToast()?.let { println("  toast: $it") }
            // Resetting stops one screen's toast from being reported for the next screen.
            ShadowToast.reset()
            intent = next
        }
        server.close()
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        // Only views with positive ids get an entry name printed.
        val id = if (view.id > 0) " #" + view.resources.getResourceEntryName(view.id) else ""
        println("$indent${view.javaClass.simpleName}$id$text")
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), "$indent  ") }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            exitProcess(if (JUnitCore.runClasses(StartApp::class.java).wasSuccessful()) 0 else 1)
        }
    }
}
