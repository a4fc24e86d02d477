/*
 * Robolectric tests for BaseFragment inside HomeActivity, MainActivity and AuthActivity. They
 * cover view model creation, right-to-left layout, back handling, adding and removing fragments,
 * the title bar back button, navigation visibility, network-restore callbacks and default-language
 * loading. Other is a minimal subclass whose binding is one plain View. The helpers build a
 * HomeActivity, add fragments to R.id.container without a back stack entry, and drain the main
 * looper. Draining matters because back presses and transactions settle only after queued work
 * runs.
 */
package base

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.norravik.android.MainActivity
import app.norravik.android.R
import app.norravik.android.network.APIData
import app.norravik.android.network.response.settingsResponse.General
import app.norravik.android.network.response.settingsResponse.SettingsResponse
import app.norravik.android.ui.activities.AuthActivity
import app.norravik.android.ui.activities.HomeActivity
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import config.ApiConfig
import fragments.HomeFragment
import monitor.NetworkViewModel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import repository.CartRepository
import support.useStubServer
import viewmodel.RepositoryViewModel

@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {
    /**
     * A minimal BaseFragment with a CartRepository, a RepositoryViewModel, a bare View for its
     * binding, and a counter of onNetworkRestored calls.
     */
    class Other : BaseFragment<RepositoryViewModel, ViewBinding, CartRepository>() {
        override val repository = CartRepository()
        override val viewModelClass = RepositoryViewModel::class.java
        var restored = 0
        override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
            View(inflater.context).let { v -> ViewBinding { v } }
        override fun onNetworkRestored() { restored++ }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    /**
     * After setup, the activity's first fragment is its HomeFragment.
     */
    private fun start(a: HomeActivity) = a.supportFragmentManager.fragments[0] as HomeFragment
    private fun other(fromBottom: Boolean? = null) =
        Other().apply { fromBottom?.let { arguments = Bundle().apply { putBoolean("fromBottom", it) } } }
    private fun <F : Fragment> put(a: FragmentActivity, f: F) =
        f.also { a.supportFragmentManager.beginTransaction().add(R.id.container, it).commitNow() }
    private fun back(a: FragmentActivity) = a.onBackPressedDispatcher.onBackPressed()
    private fun splashThatStays() {
        // Points ApiConfig at the stub server, then replaces the client secret with one the stub's
        // data doesn't hold. This runs before MainActivity or AuthActivity is built.
        useStubServer()
        ApiConfig.clientSecret = "wrong"
    }

    @Config(qualifiers = "ar")
    @Test fun viewModelFromFactoryAndRtlOfActivity() {
        val a = home()
        val f = put(a, Other())
        // The fragment's viewModel is the same instance its own ViewModelProvider returns.
        assertSame(f.viewModel, ViewModelProvider(f)[RepositoryViewModel::class.java])
        // Under the ar qualifier, the fragment's view takes right-to-left layout.
        assertEquals(View.LAYOUT_DIRECTION_RTL, f.requireView().layoutDirection)
    }

    @Config(qualifiers = "ar")
    @Test fun startFragmentTakesRtlOfActivity() {
        assertEquals(View.LAYOUT_DIRECTION_RTL, start(home()).requireView().layoutDirection)
    }

    @Test fun backNotFromBottomRemovesFragment() {
        // A missing argument and fromBottom false both mean the back press removes the fragment.
        for (fromBottom in listOf(null, false)) {
            val a = home()
            val f = put(a, other(fromBottom))
            back(a); idle()
            assertFalse(f.isAdded)
        }
        splashThatStays()
        for (cls in listOf(MainActivity::class.java, AuthActivity::class.java)) {
            val a = Robolectric.buildActivity(cls).setup().get()
            val g = other(false)
            // g is added through another fragment's addFragment, then removed by back in both
            // activities.
            put(a, other()).addFragment(g); idle()
            back(a); idle()
            assertFalse(g.isAdded)
        }
    }

    @Test fun backFromBottomInHomePopsElseFinishes() {
        val a = home()
        val f = other(true)
        // Added through the activity with a back stack entry, the fragment is popped by back and
        // the activity stays.
        a.addFragment(f); idle()
        back(a); idle()
        assertFalse(f.isAdded)
        assertFalse(a.isFinishing)
        // Added without a back stack entry and marked fromBottom, the fragment makes back finish
        // HomeActivity instead.
        put(a, other(true))
        back(a)
        assertTrue(a.isFinishing)
    }

    @Test fun backFromBottomInMainFinishesTask() {
        splashThatStays()
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // In MainActivity, a fromBottom fragment makes back finish the activity.
        put(a, other(true))
        assertFalse(a.isFinishing)
        back(a)
        assertTrue(a.isFinishing)
    }

    @Test fun addFragmentGoesToEachActivity() {
        val h = home()
        // addFragment from the HomeFragment adds the new fragment with one back stack entry.
        val f = other().also { start(h).addFragment(it) }
        idle()
        assertTrue(f.isAdded && h.supportFragmentManager.backStackEntryCount == 1)
        splashThatStays()
        for (cls in listOf(MainActivity::class.java, AuthActivity::class.java)) {
            val a = Robolectric.buildActivity(cls).setup().get()
            val g = other()
            put(a, other()).addFragment(g)
            // Runs the pending addFragment transaction before the checks read the id and back
            // stack.
            a.supportFragmentManager.executePendingTransactions()
            assertEquals(R.id.container, g.id)
            assertEquals(1, a.supportFragmentManager.backStackEntryCount)
        }
    }

    @Test fun removeFragmentAndNavigateBackRemove() {
        val a = home()
        val f = put(a, other())
        val g = put(a, other())
        // Any fragment can remove another through removeFragment, while navigateBack removes the
        // caller itself.
        start(a).removeFragment(f)
        g.navigateBack(); idle()
        assertFalse(f.isAdded || g.isAdded)
    }

    @Test fun titleBarButtonGoesBackThroughFragment() {
        val a = home()
        val f = put(a, other())
        // The BACK left button becomes visible with the label Back, and clicking it removes f.
        start(a).setTitleBarFragment(AMSTitleBar.LeftButton.BACK, f)
        val b = a.titleBar.leftButtonView
        assertEquals(View.VISIBLE to "Back", b.visibility to b.text.toString())
        b.performClick(); idle()
        assertFalse(f.isAdded)
    }

    @Test fun homeFragmentHidesNavigationOthersShowIt() {
        val a = home()
        // The HomeFragment alone hides the bottom navigation; any other fragment on top shows it.
        assertEquals(View.GONE, a.navigation.visibility)
        put(a, other()); idle()
        assertEquals(View.VISIBLE, a.navigation.visibility)
    }

    @Test fun networkBackRestoresOnlyWhileRetryPending() {
        val a = home()
        val f = put(a, Other())
        val online = ViewModelProvider(a)[NetworkViewModel::class.java].isOnlineLiveData
        // Going online while retryPending is unset does not call onNetworkRestored.
        online.value = true
        assertEquals(0, f.restored)
        f.retryPending = true
        // With retryPending true, the next online value triggers it once.
        online.value = true
        assertEquals(1, f.restored)
    }

    @Test fun defaultLanguageSavedOnMatchKeptOnMiss() {
        val f = start(home())
        val prefs = f.requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", 0)
        fun load(code: String): String {
            // Each load replaces the shared APIData settings with the given language code in
            // General.
            APIData.instance = APIData().apply { settingsResponse = SettingsResponse("1", General(code)) }
            return f.loadDefaultLanguage()
        }
        assertEquals("English", load("en_US"))
        assertEquals("Portuguese", load("pt_BR"))
        // An unknown code returns an empty name.
        assertEquals("", load("xx_XX"))
        // The preferences keep the last matched language, since the miss wrote nothing.
        assertEquals("Portuguese", prefs.getString("defLanguageName", null))
        assertEquals("Português (Brasil)", prefs.getString("defLanguageTitle", null))
    }
}
