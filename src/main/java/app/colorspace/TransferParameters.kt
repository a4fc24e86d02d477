/*
 * Parameters of a parametric transfer curve; e and f default to zero.
 */
package app.colorspace

data class TransferParameters(
    val gamma: Double,
    val a: Double,
    val b: Double,
    val c: Double,
    val d: Double,
    val e: Double = 0.0,
    val f: Double = 0.0
)
