/*
 * Each override casts the wrapped target to the one type it needs and forwards the event or value
 * to it. The covered cases are a swipe refresh, a Sentry scope callback, a transfer curve, a Play
 * services task step, and Google Maps marker and POI clicks. An instance therefore serves only the
 * interface that matches the runtime type of target; any other override throws ClassCastException.
 * target is the only shared state.
 */
package app.colorspace

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.TextUtils
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.appmysite.baselibrary.custompages.AMSPageDetailView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.PointOfInterest
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import io.sentry.Scope
import io.sentry.ScopeCallback
import java.util.ArrayDeque
import kotlin.math.pow
import od.IntentHandler
import od.QueueAction
import od.RequestQueue
import od.TopicRequest
import sd.MapController
import sd.MapLayer
import sd.MarkerItem
import sd.OverlayListeners
import v3.Listener

class DelegatingCallback(val target: Any) :
    SwipeRefreshLayout.OnRefreshListener,
    ScopeCallback,
    Transfer,
    Listener,
    SuccessContinuation<Any?, Void>,
    OnCompleteListener<Any?>,
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnPoiClickListener {
    override fun onRefresh() {
        val view = target as AMSPageDetailView
        view.swipeRefreshLayout?.isEnabled = false
        view.swipeRefreshLayout?.isRefreshing = false
        // Connected only when an active network has capabilities reporting Wi-Fi or cellular; no
        // network, null capabilities or any other transport leaves it false.
        var connected = false
        val cm = view.context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.activeNetwork?.also { network ->
            cm.getNetworkCapabilities(network)?.also { capabilities ->
                connected = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            }
        }

        if (connected) {
            view.loadPage()
        } else {
            view.showNoConnection()
        }
        // retryAction runs after either branch, before swipe refresh is switched back on.
        view.retryAction?.execute()
        view.swipeRefreshLayout?.isEnabled = true
    }

    override fun run(scope: Scope) {
        val tracker = target as io.sentry.android.core.internal.gestures.GestureTracker
        // The check and the call happen under scope.transactionLock. scope.clearTransaction() runs
        // only when scope.transaction is the very same object as tracker.activeTransaction,
        // compared by identity, not equals.
        synchronized(scope.transactionLock) {
            if (scope.transaction === tracker.activeTransaction) {
                scope.clearTransaction()
            }
        }
    }

    /**
     * Above or at the threshold d*c the curve is a shifted power, below it linear. With gamma 2, a
     * 1, b 0, c 0.5, d 0.2 and e = f = 0, the threshold is 0.1, so x = 0.25 gives 0.5 and x = 0.05
     * gives 0.1.
     */
    override fun eotf(x: Double): Double {
        val transferParameters = target as TransferParameters
        val gamma = transferParameters.gamma
        val a =transferParameters.a
        val b =transferParameters.b
        val c = transferParameters.c
        val d = transferParameters.d
        val e = transferParameters.e
        val f = transferParameters.f
        return if (x >= d * c) ((x - e).pow(1.0 / gamma) - b) / a else (x - f) / c
    }

    /**
     * Success, failure and cancellation all lead to the same call; the task result is ignored.
     */
    override fun onComplete(task: Task<Any?>) {
        IntentHandler.handle(target as Intent)
    }

    override fun then(data: Any?): Task<Void> {
        val topic = target as String
        val requestQueue = data as RequestQueue
        val topicRequest = TopicRequest("S", topic)
        val store = requestQueue.topicStore
        // Queue the operation for background processing unless it is empty or contains the separator
        synchronized(store) {
            val operations = store.operationQueue
            val entry = topicRequest.entry
            if (!TextUtils.isEmpty(entry) && !entry.contains(operations.itemSeparator)) {
                synchronized(operations.queue) {
                    // A QueueAction is submitted only when add reports the entry as newly
                    // inserted.
                    if (operations.queue.add(entry)) {
                        operations.executor.execute(QueueAction(operations, 4))
                    }
                }
            }
        }

        // A source is registered even when the entry was skipped above. Equal entries share one
        // deque, in arrival order. The returned task stays pending until other code completes this
        // source.
        val source = TaskCompletionSource<Void>()
        synchronized(requestQueue.deques) {
            val deque = requestQueue.deques.getOrPut(topicRequest.entry) { ArrayDeque<TaskCompletionSource<Void>>() }
            deque.add(source)
        }

        return source.task.also { requestQueue.drain() }
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        val layer = target as MapLayer
        var listener: ((Marker) -> Boolean)? = null
        // An exact MarkerItem match wins and stops the scan; with no match, the last
        // OverlayListeners item in the list supplies the fallback.
        for (item in layer.items) {
            if (item is MarkerItem && item.marker == marker) {
                listener = item.onClick
                break
            }
            if (item is OverlayListeners) {
                listener = item.markerClick.value
            }
        }
        // With no listener, false is returned, which under the Maps API lets the default marker
        // behaviour run.
        return listener?.invoke(marker) ?: false
    }

    override fun onPoiClick(poi: PointOfInterest) {
        val controller = target as MapController
        controller.mapLayer.onPoiClick.value.invoke(poi)
    }

}
