/*
 * Treats XYZ as its own reference, so every conversion only clamps components to [-2, 2] with no
 * matrix work.
 */
package app.colorspace

import androidx.core.math.MathUtils
import k1.ColorPacker

class GenericXyzSpace : ColorSpace {
    constructor() : super("Generic XYZ", ColorModel.TRISTIMULUS, 14)

    override fun getMinValue(index: Int): Float {
        return -2.0f
    }

    override fun getMaxValue(index: Int): Float {
        return 2.0f
    }

    /**
     * Only x, y and z are clamped; alpha is passed through unchanged.
     */
    override fun xyzaToColor(x: Float, y: Float, z: Float, a: Float, colorSpace: ColorSpace): Long {
        return ColorPacker.pack(clamp(x), clamp(y), clamp(z), a, colorSpace)
    }

    /**
     * The mask keeps y from sign-extending: -1f has raw bits 0xBF800000, which would otherwise
     * fill the high half. z is ignored.
     */
    override fun toXy(x: Float, y: Float, z: Float): Long {
        val clampedX = clamp(x)
        val clampedY = clamp(y)
        // x in the high 32 bits, y in the low 32 bits
        return (clampedY.toRawBits().toLong() and 0xffffffffL) or (clampedX.toRawBits().toLong() shl 32)
    }

    override fun toZ(x: Float, y: Float, z: Float): Float {
        return clamp(z)
    }

    /**
     * Both directions clamp the first three entries in place and return the same array.
     */
    override fun fromXyz(v: FloatArray): FloatArray {
        v[0] = clamp(v[0])
        v[1] = clamp(v[1])
        v[2] = clamp(v[2])
        return v
    }

    override fun toXyz(v: FloatArray): FloatArray {
        v[0] = clamp(v[0])
        v[1] = clamp(v[1])
        v[2] = clamp(v[2])
        return v
    }

    companion object {
        // Limits a component to the [-2, 2] range of this space
        @JvmStatic
        fun clamp(x: Float): Float {
            return MathUtils.clamp(x, -2.0f, 2.0f)
        }
    }
}
