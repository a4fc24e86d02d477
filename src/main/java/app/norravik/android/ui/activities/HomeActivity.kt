/*
 * Hosts the main screens: it inflates activity_home, keeps the title bar and bottom navigation for
 * fragments to drive, and stacks fragments in R.id.container. HomeFragment comes first.
 * addFragment pushes onto the back stack, removeFragment removes without a back-stack entry, and
 * handleBottomBack and the title bar's left button are the two ways back.
 */
package app.norravik.android.ui.activities

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.norravik.android.R
import base.BaseFragment
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import fragments.HomeFragment

class HomeActivity : FragmentActivity() {
    lateinit var titleBar: AMSTitleBar
    lateinit var navigation: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window sets the decor view's direction only when first laid out, after the start
        // fragment has copied it, so it is set from the configuration here.
        window.decorView.layoutDirection = resources.configuration.layoutDirection
        setContentView(R.layout.activity_home)
        // Both are lateinit, so touching them before onCreate throws.
        titleBar = findViewById<AMSTitleBar>(R.id.title_bar)!!
        navigation = findViewById<View>(R.id.bottom_navigation)!!
        // Only on a fresh start; after recreation the fragment manager restores its fragments, and
        // adding again would stack a second HomeFragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, HomeFragment()).commit()
        }
    }

    fun setNavigationVisibility(visibility: Int) {
        navigation.visibility = visibility
    }

    fun addFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().add(R.id.container, fragment).addToBackStack(null).commit()
    }

    fun removeFragment(fragment: Fragment) {
        // Not added to the back stack, so Back cannot undo it.
        supportFragmentManager.beginTransaction().remove(fragment).commit()
    }

    /**
     * Pops the back stack, or finishes when it is empty.
     */
    fun handleBottomBack() {
        if (!supportFragmentManager.popBackStackImmediate()) finish()
    }

    fun setTitleBarLeftButton(button: AMSTitleBar.LeftButton, fragment: Fragment) {
        // Clicks reach onBackPressed only when the fragment is a BaseFragment; for any other
        // fragment the button does nothing.
        titleBar.setLeftButton(button) { (fragment as? BaseFragment<*, *, *>)?.onBackPressed() }
    }
}
