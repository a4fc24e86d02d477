/*
 * Binds fragment_home, whose root is a single TextView. inflate leaves the view unattached for the
 * fragment to return, and the cast throws if the layout root is not a TextView.
 */
package app.norravik.android.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.norravik.android.R

class FragmentHomeBinding private constructor(private val rootView: TextView) : ViewBinding {
    override fun getRoot(): TextView = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FragmentHomeBinding =
            FragmentHomeBinding(inflater.inflate(R.layout.fragment_home, parent, false) as TextView)
    }
}
