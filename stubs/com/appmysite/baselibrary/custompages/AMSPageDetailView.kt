// Stand-in for the UI base library (com.appmysite.baselibrary), written from this app's callers:
// a page under a SwipeRefreshLayout, with a no-connection view shown in its place when offline.
package com.appmysite.baselibrary.custompages

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.colorspace.DelegatingCallback

class AMSPageDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var swipeRefreshLayout: SwipeRefreshLayout? = SwipeRefreshLayout(context)
    var retryAction: RetryAction? = null
    var pageText = ""
    val pageView = TextView(context)
    val noConnectionView = TextView(context).apply {
        text = "No connection"
        visibility = View.GONE
    }

    init {
        swipeRefreshLayout!!.addView(pageView)
        swipeRefreshLayout!!.setOnRefreshListener(DelegatingCallback(this))
        addView(swipeRefreshLayout)
        addView(noConnectionView)
    }

    fun loadPage() {
        pageView.text = pageText
        pageView.visibility = View.VISIBLE
        noConnectionView.visibility = View.GONE
    }

    fun showNoConnection() {
        pageView.visibility = View.GONE
        noConnectionView.visibility = View.VISIBLE
    }
}
