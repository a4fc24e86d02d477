/*
 * Holds a map's overlay items and its replaceable POI and my-location click handlers, which
 * default to no-ops.
 */
package sd

import android.location.Location
import com.google.android.gms.maps.model.PointOfInterest

class MapLayer {
    val items = ArrayList<Any>()
    val onPoiClick = ValueHolder<(PointOfInterest) -> Unit>({})
    val onMyLocationClick = ValueHolder<(Location) -> Unit>({})
}
