/*
 * Pairs a marker with the handler that runs when that marker is clicked.
 */
package sd

import com.google.android.gms.maps.model.Marker

class MarkerItem(val marker: Marker, val onClick: (Marker) -> Boolean)
