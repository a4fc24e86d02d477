/*
 * Wraps a target and casts it per callback, as the sibling delegating class does, here for a
 * custom page list refresh, an offset-free transfer curve, my-location clicks and polyline clicks.
 * A wrong target type makes the matching override throw ClassCastException.
 */
package app.colorspace

import android.content.Context
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.appmysite.baselibrary.custompages.AMSCustomPageListView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Polyline
import j8.ImageResources
import kotlin.math.pow
import sd.MapController
import sd.MapLayer
import sd.OverlayListeners
import sd.PolylineItem

class DelegatingListener(val target: Any) : SwipeRefreshLayout.OnRefreshListener, Transfer, GoogleMap.OnMyLocationClickListener, GoogleMap.OnPolylineClickListener {
    override fun onRefresh() {
        val view = target as AMSCustomPageListView
        // The spinner is stopped before the check; the !! throws if the layout is null.
        view.swipeRefreshLayout!!.isRefreshing = false
        var connected = false
        val cm = view.context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork
        if (network != null) {
            val capabilities = cm.getNetworkCapabilities(network)
            connected = capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_CELLULAR
            ))
        }
        // Online, the no-internet image is hidden and retryAction runs. Offline, retry is skipped
        // and the recycler is hidden; nothing here makes the recycler visible again.
        if (connected) {
            view.noInternetImage?.visibility = View.GONE
            view.retryAction?.execute()
        } else {
            view.noInternetImage?.setImageResource(ImageResources.getNoInternetIcon())
            view.noInternetImage?.visibility = View.VISIBLE
            view.pageItemsRecycler.visibility = View.GONE
        }
    }

    /**
     * Same curve as the sibling eotf with e and f taken as zero. With gamma 2, a 1, b 0, c 0.5 and
     * d 0.2, x = 0.09 is below 0.1 and gives 0.18.
     */
    override fun eotf(x: Double): Double {
        val transferParameters = target as TransferParameters
        val gamma = transferParameters.gamma
        val a = transferParameters.a
        val b = transferParameters.b
        val c = transferParameters.c
        val d = transferParameters.d
        return if (x >= d * c) (x.pow(1.0 / gamma) - b) / a else x / c
    }

    override fun onMyLocationClick(location: Location) {
        val controller = target as MapController
        controller.mapLayer.onMyLocationClick.value.invoke(location)
    }

    override fun onPolylineClick(polyline: Polyline) {
        val layer = target as MapLayer
        var listener: ((Polyline) -> Unit)? = null
        // Lookup follows the marker rules: an exact PolylineItem match wins, else the last
        // OverlayListeners.
        for (item in layer.items) {
            if (item is PolylineItem && item.polyline == polyline) {
                listener = item.onClick
                break
            }
            if (item is OverlayListeners) {
                listener = item.polylineClick.value
            }
        }
        listener?.invoke(polyline)
    }

}
