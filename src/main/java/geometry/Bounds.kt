/*
 * Rectangle edges as floats; EMPTY is the all-zero rectangle.
 */
package geometry

data class Bounds(val left: Float, val top: Float, val right: Float, val bottom: Float) {
    companion object {
        @JvmField
        val EMPTY = Bounds(0f, 0f, 0f, 0f)
    }
}
