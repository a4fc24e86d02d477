/*
 * Base of every color space: name, model and an id, which ColorPacker writes into the low six bits
 * of a packed color. Subclasses give component ranges and conversions to and from XYZ.
 */
package app.colorspace

abstract class ColorSpace(val name: String, val model: ColorModel, val id: Int) {
    abstract fun getMinValue(index: Int): Float

    abstract fun getMaxValue(index: Int): Float

    abstract fun toXy(x: Float, y: Float, z: Float): Long

    abstract fun toZ(x: Float, y: Float, z: Float): Float

    abstract fun xyzaToColor(x: Float, y: Float, z: Float, a: Float, colorSpace: ColorSpace): Long

    abstract fun fromXyz(v: FloatArray): FloatArray

    abstract fun toXyz(v: FloatArray): FloatArray
}
