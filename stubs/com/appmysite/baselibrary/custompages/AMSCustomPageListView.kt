// Stand-in for the UI base library (com.appmysite.baselibrary), written from this app's callers:
// a list of page items under a SwipeRefreshLayout, with a no-internet image.
package com.appmysite.baselibrary.custompages

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.colorspace.DelegatingListener

class AMSCustomPageListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var swipeRefreshLayout: SwipeRefreshLayout? = SwipeRefreshLayout(context)
    var retryAction: RetryAction? = null
    var noInternetImage: ImageView? = ImageView(context).apply { visibility = View.GONE }
    val pageItemsRecycler = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        swipeRefreshLayout!!.addView(pageItemsRecycler)
        swipeRefreshLayout!!.setOnRefreshListener(DelegatingListener(this))
        addView(swipeRefreshLayout)
        addView(noInternetImage)
    }
}
