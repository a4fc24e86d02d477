/*
 * Holds optional marker and polyline click handlers. A null value in a holder means no handler is
 * set for that kind of click.
 */
package sd

import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline

class OverlayListeners {
    val markerClick = ValueHolder<((Marker) -> Boolean)?>(null)
    val polylineClick = ValueHolder<((Polyline) -> Unit)?>(null)
}
