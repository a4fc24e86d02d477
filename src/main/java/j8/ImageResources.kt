/*
 * Maps named images to drawable resource ids.
 */
package j8

import app.norravik.android.R

object ImageResources {
    fun getNoInternetIcon(): Int = R.drawable.ic_no_internet
}
