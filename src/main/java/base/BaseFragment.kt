/*
 * Base for screens that inflate a view binding, get a view model built from a subclass-supplied
 * repository, and share navigation helpers that dispatch on the hosting activity type. onCreate
 * registers a back callback and opens the database and network manager. onCreateView then creates
 * the binding, calls onViewReady and builds the view model through RepositoryViewModelFactory. The
 * back callback is removed on pause, hide and destroy and re-added on resume and show. Under a
 * HomeActivity the fragment also observes a shared network view model and calls onNetworkRestored
 * when connectivity returns while a retry is pending.
 */
package base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

import app.norravik.android.MainActivity
import app.norravik.android.base.AppDatabase
import app.norravik.android.network.APIData
import app.norravik.android.ui.activities.AuthActivity
import app.norravik.android.ui.activities.HomeActivity

import com.appmysite.baselibrary.titlebar.AMSTitleBar

import config.DebugConfig

import core.NetworkManager
import core.ViewHelper

import fragments.HomeFragment

import language.Language
import language.LanguageData

import listener.FragmentVisibilityListener

import logging.AppLogger

import monitor.NetworkViewModel

import utils.AppUtils

abstract class BaseFragment<VM : ViewModel, B : ViewBinding, R : BaseRepository> : Fragment() , FragmentVisibilityListener {
    /**
     * Hides the navigation when the visible fragment is HomeFragment and shows it for every other
     * fragment. It does nothing outside HomeActivity.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    final override fun onFragmentVisible() {
        Log.d(javaClass.name, "Visible-------------------------------")
        if (this is HomeFragment) {
            if (requireActivity() is HomeActivity) (requireActivity() as HomeActivity).setNavigationVisibility(View.GONE)
        } else {
            if (requireActivity() is HomeActivity) (requireActivity() as HomeActivity).setNavigationVisibility(View.VISIBLE)
        }
    }

    private val debugMode =
        DebugConfig.enabled

    /**
     * Called from the observer set up in onViewCreated, only when the connection is reported
     * online and retryPending is true.
     */
    open fun onNetworkRestored() {
        // Override in child fragments
    }

    private var backCallback: OnBackPressedCallback? = null

    lateinit var binding: B
    lateinit var viewModel: VM
    /**
     * Gate for onNetworkRestored. Nothing in this class sets or clears it, so the subclass
     * controls when a restored connection triggers a retry.
     */
    var retryPending = false
    val UiHelper = ViewHelper()

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Acts only while visible. With a fromBottom argument of false it navigates back. With true it
     * asks HomeActivity to handle the bottom-tab back, and if that cast fails it calls
     * finishAffinity on MainActivity. Without the argument it navigates back. Any exception,
     * including a failed cast to MainActivity, is caught and printed.
     */
    open fun onBackPressed() {
        var argument = this.arguments
        try {
            if (this.isVisible) {
                if (argument != null && argument.containsKey("fromBottom")) {
                    var isFromBottom = argument.getBoolean("fromBottom")
                    AppUtils.logMessage("Inside acitvity back base")
                    if (this.isAdded) {
                        if (isFromBottom == false) {
                            AppUtils.logMessage("Inside acitvity back base 2")
                            navigateBack()
                        } else {
                            try{
                                (requireActivity() as HomeActivity).handleBottomBack()
                            }catch (e : Exception){
                                (requireActivity() as MainActivity).finishAffinity()
                            }
                        }
                    }
                } else {
                    navigateBack()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Under HomeActivity and AuthActivity the activity adds the fragment. Under MainActivity it is
     * added over R.id.container with a back-stack entry. The commit is skipped once state is
     * saved, because committing then throws, so the fragment is then not shown. Does nothing when
     * not attached.
     */
    fun addFragment(frag: Fragment) {
        try {
            if (this.isAdded) {
                AppUtils.logMessage("Inside add Fragment")
                if (requireActivity() is HomeActivity) (requireActivity() as HomeActivity).addFragment(frag)
                else if (requireActivity() is MainActivity) {
                    var fragManager = requireActivity().supportFragmentManager
                    var transaction: FragmentTransaction = fragManager.beginTransaction()
                    transaction.add(app.norravik.android.R.id.container, frag, null)
                    transaction.addToBackStack(null)
                    if (!fragManager.isStateSaved) {
                        transaction.commit()
                    }
                } else if (requireActivity() is AuthActivity) {
                    (requireActivity() as AuthActivity).addFragment(frag)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the default language from the cached settings and finds the matching LanguageData
     * entry. A value such as "en_US" is cut at the underscore to "en". With two letters it is
     * compared, ignoring case, to each code's part before a hyphen, so "en-GB" matches. A longer
     * value such as "zhHans" is compared to the code with hyphens removed, so "zh-Hans" matches.
     * The loop never stops early, so the last match wins. Returns the matched name, or an empty
     * string when nothing matches or an error occurs.
     */
    fun loadDefaultLanguage(): String {
        var defOrgName: String = ""
        var defLanName: String = ""
        try {
            var languages = LanguageData.getLanguages()
            var defaultLang: String? = null
            // Creates the shared APIData instance on first use so getSettings has an object to
            // read from.
            if (APIData.instance == null) {
                APIData.instance = APIData()
            }
            val data = APIData.instance ?: APIData()
            val response = data.getSettings(requireContext())
            if (response != null) {
                defaultLang = response.general1?.default_language
            }
            if (defaultLang != null) {
                defaultLang = defaultLang.split("_")[0]

                var iterator = languages.iterator()
                var item: Language
                while (iterator.hasNext()) {
                    item = iterator.next()
                    var langShort = item.code.split("-")[0]
                    var fullLong = item.code.replace("-", "")
                    val test = if (defaultLang.length > 2) {
                        fullLong.equals(defaultLang, true)
                    } else {
                        langShort.equals(defaultLang, true)
                    }
                    if (test) {
                        defLanName = item.title
                        defOrgName = item.name
                    }
                }
            }
            try {
                // Stores the name and title only when a match was found, so previously stored
                // values survive a failed lookup.
                if (defOrgName.isNotEmpty()) {
                    var shared_preferences = requireContext().getSharedPreferences(
                        "CMS_SHARED_PREFERENCES",
                        Context.MODE_PRIVATE
                    )
                    var editor = shared_preferences.edit()
                    editor.putString("defLanguageName", defOrgName)
                    editor.apply()

                    var shared_preferences1 = requireContext().getSharedPreferences(
                        "CMS_SHARED_PREFERENCES",
                        Context.MODE_PRIVATE
                    )
                    var editor1 = shared_preferences1.edit()
                    editor1.putString("defLanguageTitle", defLanName)
                    editor1.apply()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return defOrgName
        } catch (e: Exception) {
            e.printStackTrace()
            return defOrgName
        }
    }

    /**
     * Only a HomeActivity host receives the left-button setting. Other hosts and a detached
     * fragment do nothing.
     */
    fun setTitleBarFragment(
        leftButton: AMSTitleBar.LeftButton,
        fragment: Fragment
    ) {
        try {
            if (this.isAdded) {
                if (requireActivity() is HomeActivity) {
                    (requireActivity() as HomeActivity).setTitleBarLeftButton(
                        leftButton,
                        fragment
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes the given fragment through HomeActivity. Under any other host this is a no-op.
     */
    fun removeFragment(oldFragment: BaseFragment<*, *, *>) {
        try {
            if (this.isAdded) {
                AppUtils.logMessage("Inside Remove")
                if (requireActivity() is HomeActivity) (requireActivity() as HomeActivity).removeFragment(oldFragment)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both are set in onCreate. Reading either before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var database: AppDatabase
    lateinit var networkManager: NetworkManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled from the start, so a system back press goes to onBackPressed while this callback
        // is registered.
        backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        }
        // Registered with this fragment as lifecycle owner, so the dispatcher also drops it once
        // the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback!!)
        database = AppDatabase.getInstance(requireContext())
        networkManager = NetworkManager(requireContext())
    }

    /**
     * Passed to RepositoryViewModelFactory, which casts it to the repository type paired with
     * viewModelClass. A mismatched pair throws ClassCastException in onCreateView.
     */
    abstract val repository: R
    abstract val viewModelClass: Class<VM>

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): B
    open fun onViewReady() {


    }

    /**
     * The binding is created before onViewReady, but viewModel is assigned only afterwards. So
     * onViewReady may use binding but must not touch viewModel.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = createBinding(inflater, container)
        onViewReady()

        val factory = RepositoryViewModelFactory(repository)
        viewModel = ViewModelProvider(this, factory)[viewModelClass]

        // Apply RTL
        binding.root.layoutDirection = requireActivity().window.decorView.layoutDirection
        return binding.root
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().layoutDirection = requireActivity().window.decorView.layoutDirection
        AppUtils.logMessage("layout in Fragment - ${requireView().layoutDirection}")

        log("VIEW CREATED")

        // Network monitoring is set up only under HomeActivity. It uses the view model scoped to
        // that activity, so all its fragments share one connectivity state.
        if (isAdded && requireActivity() is HomeActivity) {
            val monitor =
                ViewModelProvider(requireActivity())[NetworkViewModel::class.java].isOnlineLiveData
            // Tied to viewLifecycleOwner, so the observer stops when this view is destroyed and a
            // recreated view registers a fresh one.
            monitor?.observe(viewLifecycleOwner) { isOnline ->
                if (isOnline == true && isAdded && retryPending) {
                    AppLogger.log("Base Library", "------- Network monitor")
                    onNetworkRestored()
                }
            }
            // Posting to the view's queue makes ViewPostAction run later on the main thread, after
            // onViewCreated has returned.
            view.post(ViewPostAction(this, 0))
        }

    }

    final override fun onDestroy() {
        super.onDestroy()
        log("DESTROYED")
        // Removing the callback keeps a destroyed fragment from handling back presses.
        backCallback?.remove()
    }

    final override fun onDetach() {
        super.onDetach()
        log("DETACHED")
    }

    /**
     * A hidden fragment can stay resumed. So its callback is removed on hide and re-added on show,
     * keeping back presses with the visible fragment.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            backCallback?.let { requireActivity().onBackPressedDispatcher.addCallback(this, it)
            }

        }
        else { backCallback?.remove() }

    }

    override fun onPause() {
        super.onPause()
        log("PAUSED")
        // Paired with onResume, so only a resumed fragment keeps its back callback registered.
        backCallback?.remove()

    }

    override fun onResume() {
        super.onResume()
        log("RESUMED")
        backCallback?.let { requireActivity().onBackPressedDispatcher.addCallback(this, it) }
    }

    override fun onStart() {
        super.onStart()
        log("STARTED")
    }

    override fun onStop() {
        super.onStop()
        log("STOPPED")
    }


    private fun log(event: String) {
        AppLogger.log(javaClass.name, event)
    }


    /**
     * Under HomeActivity the activity removes this fragment. Under other hosts the parent manager
     * pops its top back-stack entry. Does nothing when not attached.
     */
    fun navigateBack() {
        // Remove current fragment without going "forward"; elsewhere it was added to the back stack
        if (isAdded && requireActivity() is HomeActivity) (requireActivity() as HomeActivity).removeFragment(this)
        else if (isAdded) parentFragmentManager.popBackStack()
    }

}
