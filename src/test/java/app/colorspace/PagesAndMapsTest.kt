/*
 * Robolectric tests for pull-to-refresh handling in the custom page views, for the action-mode
 * menu callback, and for how map clicks are routed to item and overlay handlers. Connectivity is
 * set through the ConnectivityManager shadow before each pull, so each refresh sees a chosen
 * transport. Markers and polylines are built around proxy delegates, so equality between them
 * comes down to identity.
 */
package app.colorspace

import actionmode.ActionModeCallback
import actionmode.MenuOption.*
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.*
import android.view.*
import android.view.View.*
import android.widget.PopupMenu
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.norravik.android.R
import com.appmysite.baselibrary.custompages.*
import com.google.android.gms.internal.maps.zzah
import com.google.android.gms.internal.maps.zzap
import com.google.android.gms.maps.model.*
import java.lang.reflect.Proxy
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import sd.*

@RunWith(RobolectricTestRunner::class)
class PagesAndMapsTest {
    private val ctx = RuntimeEnvironment.getApplication()

    // Sets the active network's transport, then runs the listener the view set on its own
    // SwipeRefreshLayout, as a pull does.
    private fun pull(s: SwipeRefreshLayout?, transport: Int) {
        val cm = ctx.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(transport) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(s) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test fun pageDetailRefresh() {
        var retries = 0
        val v = AMSPageDetailView(ctx).apply { pageText = "Page"; retryAction = RetryAction { retries++ } }
        // Ethernet alone counts as offline here, so the no-connection view shows.
        pull(v.swipeRefreshLayout, TRANSPORT_ETHERNET)
        assertEquals(VISIBLE, v.noConnectionView.visibility)
        pull(v.swipeRefreshLayout, TRANSPORT_CELLULAR)
        // The retry action ran on both pulls, offline and online, so retries is 2. The page text
        // stays and the refresh layout remains enabled.
        assertEquals(listOf(GONE, "Page", 2, true), listOf(v.noConnectionView.visibility,
            v.pageView.text.toString(), retries, v.swipeRefreshLayout!!.isEnabled))
    }

    @Test fun pageListRefresh() {
        var retries = 0
        val v = AMSCustomPageListView(ctx).apply { retryAction = RetryAction { retries++ } }
        val image = v.noInternetImage!!
        pull(v.swipeRefreshLayout, TRANSPORT_ETHERNET)
        // Offline, the list view shows the no-internet drawable, hides the recycler and skips the
        // retry action.
        assertEquals(listOf(VISIBLE, R.drawable.ic_no_internet, GONE, 0), listOf(image.visibility,
            shadowOf(image.drawable).createdFromResId, v.pageItemsRecycler.visibility, retries))
        pull(v.swipeRefreshLayout, TRANSPORT_WIFI)
        // Over Wi-Fi the image hides and retry runs once. The list view retries only when online,
        // unlike the detail view.
        assertEquals(GONE to 1, image.visibility to retries)
    }

    // A bare ActionMode that only counts finish calls; every other member is a no-op or returns
    // null.
    private class Mode : ActionMode() {
        var finished = 0
        override fun finish() { finished++ }
        override fun setTitle(t: CharSequence?) {}; override fun setTitle(r: Int) {}
        override fun setSubtitle(t: CharSequence?) {}; override fun setSubtitle(r: Int) {}
        override fun setCustomView(v: View?) {}; override fun invalidate() {}
        override fun getMenu() = null; override fun getTitle() = null; override fun getSubtitle() = null
        override fun getCustomView() = null; override fun getMenuInflater() = null
    }

    @Test fun actionModeMenu() {
        val menu = PopupMenu(ctx, View(ctx)).menu
        val mode = Mode()
        var cuts = 0
        // Setting onCopy and onCut decides which items populateMenu adds. Item ids are the
        // MenuOption ordinals.
        val cb = ActionModeCallback {}.apply { onCopy = {}; onCut = { cuts++ } }
        fun ids() = (0 until menu.size()).map { menu.getItem(it).itemId }
        cb.populateMenu(mode, menu)
        // Only Copy and Cut appear, since no other handler was set.
        assertEquals(listOf(Copy.ordinal, Cut.ordinal), ids())
        // Calling updateMenuItem twice with a handler still adds SelectAll only once.
        repeat(2) { ActionModeCallback.updateMenuItem(menu, SelectAll) {} }
        // A null handler removes the item, leaving Cut then SelectAll.
        ActionModeCallback.updateMenuItem(menu, Copy, null)
        assertEquals(listOf(Cut.ordinal, SelectAll.ordinal), ids())
        // Clicking Cut runs onCut, finishes the mode and reports the click as handled.
        assertTrue(cb.handleMenuClick(mode, menu.findItem(Cut.ordinal)))
        // An id matching no option returns false and leaves the mode open, as the one-to-one count
        // below confirms.
        assertFalse(cb.handleMenuClick(mode, menu.add(0, 9, 9, "x")))
        assertEquals(1 to 1, cuts to mode.finished)
        // A null menu or a null mode is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { cb.populateMenu(mode, null) }
        assertThrows(IllegalArgumentException::class.java) { cb.populateMenu(null, menu) }
    }

    // Marker and Polyline compare their delegates; these compare by identity.
    private inline fun <reified T> delegate() = Proxy.newProxyInstance(T::class.java.classLoader,
        arrayOf(T::class.java)) { p, _, a -> p === a?.getOrNull(0) } as T

    @Test fun mapClicks() {
        val layer = MapLayer()
        val hits = mutableListOf<Any>()
        // Each marker and polyline gets its own proxy, so m1 differs from m2 and p1 from p2.
        val (m1, m2) = List(2) { Marker(delegate<zzah>()) }
        val (p1, p2) = List(2) { Polyline(delegate<zzap>()) }
        // With no items in the layer, the marker click is not consumed.
        assertFalse(DelegatingCallback(layer).onMarkerClick(m1))
        fun overlay(tag: String) = OverlayListeners().apply {
            markerClick.value = { hits += "$tag marker"; true }
            polylineClick.value = { hits += "$tag line" }
        }
        layer.items.addAll(listOf(overlay("first"), MarkerItem(m1) { hits += "m1"; true },
            PolylineItem(p1) { hits += "p1" }, overlay("last")))
        // m1 reaches only its MarkerItem. m2, which has no item, reaches only the last overlay's
        // handler and never the first. Both clicks report that they were consumed.
        for (m in listOf(m1, m2)) assertTrue(DelegatingCallback(layer).onMarkerClick(m))
        // Polylines route the same way: p1 goes to its item, and p2 goes to the last overlay.
        for (p in listOf(p1, p2)) DelegatingListener(layer).onPolylineClick(p)
        val (poi, here) = PointOfInterest(LatLng(1.0, 2.0), "id", "name") to Location("gps")
        layer.onPoiClick.value = { hits += it }; layer.onMyLocationClick.value = { hits += it }
        // POI and my-location clicks pass through a MapController to the handlers stored in the
        // layer's ValueHolders.
        DelegatingCallback(MapController(layer)).onPoiClick(poi)
        DelegatingListener(MapController(layer)).onMyLocationClick(here)
        assertEquals(listOf("m1", "last marker", "p1", "last line", poi, here), hits)
    }
}
