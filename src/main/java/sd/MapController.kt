/*
 * Holds one MapLayer, whose handlers map click routing reads through it.
 */
package sd

class MapController(val mapLayer: MapLayer)
