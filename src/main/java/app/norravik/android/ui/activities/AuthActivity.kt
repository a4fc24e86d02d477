/*
 * Hosts the authentication screens. addFragment adds each fragment over R.id.container and records
 * it on the back stack, so Back removes it and the earlier fragment, never removed, shows again.
 */
package app.norravik.android.ui.activities

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.norravik.android.R

class AuthActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
    }

    fun addFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().add(R.id.container, fragment).addToBackStack(null).commit()
    }
}
