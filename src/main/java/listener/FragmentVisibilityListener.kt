/*
 * Callback for when a fragment becomes visible; ViewPostAction calls it.
 */
package listener

interface FragmentVisibilityListener {
    fun onFragmentVisible()
}
