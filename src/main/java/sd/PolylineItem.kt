/*
 * Pairs a polyline with the handler that runs when that polyline is clicked.
 */
package sd

import com.google.android.gms.maps.model.Polyline

class PolylineItem(val polyline: Polyline, val onClick: (Polyline) -> Unit)
