/*
 * A transfer function; eotf maps an encoded value to a linear one.
 */
package app.colorspace

interface Transfer {
    fun eotf(x: Double): Double
}
