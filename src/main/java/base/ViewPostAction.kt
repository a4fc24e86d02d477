/*
 * Runs a posted fragment callback; any index but 0 does nothing, and the cast throws unless target
 * is a FragmentVisibilityListener.
 */
package base

import listener.FragmentVisibilityListener

/**
 * The Runnable that BaseFragment posts to its view; index 0 tells the fragment it is visible.
 */
class ViewPostAction(private val target: Any, private val index: Int) : Runnable {
    override fun run() {
        if (index == 0) (target as FragmentVisibilityListener).onFragmentVisible()
    }
}
