/*
 * Converts between XYZ and Oklab. The forward path goes through toLmsMatrix, a sign-keeping cube
 * root, then toOklabMatrix. The reverse path clamps L to [0, 1] and the other two components to
 * [-0.5, 0.5], then applies fromOklabMatrix, cubes, and applies fromLmsMatrix. All four matrices
 * are built once in the companion init and shared by every instance.
 */
package app.colorspace

import androidx.core.math.MathUtils
import k1.ColorPacker
import kotlin.math.abs

class OklabSpace : ColorSpace {
    constructor() : super("Oklab", ColorModel.PERCEPTUAL, 17)

    override fun getMinValue(index: Int): Float {
        return if (index == 0) 0.0f else -0.5f
    }

    override fun getMaxValue(index: Int): Float {
        return if (index == 0) 1.0f else 0.5f
    }

    override fun fromXyz(v: FloatArray): FloatArray {
        ColorMatrixMath.transformInPlace(toLmsMatrix, v)

        // Math.pow returns NaN for a negative base, so the cube root is taken of the magnitude and
        // the sign restored: -8 becomes -2. The exponent is 1/3 rounded to float first.
        v[0] = Math.signum(v[0]) * Math.pow(abs(v[0]).toDouble(), (1.0f / 3.0f).toDouble()).toFloat()
        v[1] = Math.signum(v[1]) * Math.pow(abs(v[1]).toDouble(), (1.0f / 3.0f).toDouble()).toFloat()
        v[2] = Math.signum(v[2]) * Math.pow(abs(v[2]).toDouble(), (1.0f / 3.0f).toDouble()).toFloat()

        ColorMatrixMath.transformInPlace(toOklabMatrix, v)

        return v
    }

    /**
     * Components are clamped in argument order and passed in that order to the matrix rows. The
     * packed result holds x high and y low.
     */
    override fun toXy(x: Float, y: Float, z: Float): Long {
        val L = MathUtils.clamp(x, 0.0f, 1.0f)
        val bOklab = MathUtils.clamp(y, -0.5f, 0.5f)
        val a = MathUtils.clamp(z, -0.5f, 0.5f)

        var l = ColorMatrixMath.row0(fromOklabMatrix, L, bOklab, a)
        var m = ColorMatrixMath.row1(fromOklabMatrix, L, bOklab, a)
        var s = ColorMatrixMath.row2(fromOklabMatrix, L, bOklab, a)

        l = l * l * l
        m = m * m * m
        s = s * s * s

        val x = ColorMatrixMath.row0(fromLmsMatrix, l, m, s)
        val y = ColorMatrixMath.row1(fromLmsMatrix, l, m, s)
        // x in the high 32 bits, y in the low 32 bits
        return (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
    }

    /**
     * Only the third row of fromLmsMatrix is needed to get Z.
     */
    override fun toZ(r: Float, g: Float, b: Float): Float {
        var r = r
        var g = g
        var b = b
        r = MathUtils.clamp(r, 0.0f, 1.0f)
        g = MathUtils.clamp(g, -0.5f, 0.5f)
        b = MathUtils.clamp(b, -0.5f, 0.5f)

        var x = ColorMatrixMath.row0(fromOklabMatrix, r, g, b)
        var y = ColorMatrixMath.row1(fromOklabMatrix, r, g, b)
        var z = ColorMatrixMath.row2(fromOklabMatrix, r, g, b)

        x = x * x * x
        y = y * y * y
        z = z * z * z

        return ColorMatrixMath.row2(fromLmsMatrix, x, y, z)
    }

    /**
     * Input is clamped first, unlike fromXyz, which clamps neither input nor output.
     */
    override fun toXyz(v: FloatArray): FloatArray {
        v[0] = MathUtils.clamp(v[0], 0.0f, 1.0f)
        v[1] = MathUtils.clamp(v[1], -0.5f, 0.5f)
        v[2] = MathUtils.clamp(v[2], -0.5f, 0.5f)

        ColorMatrixMath.transformInPlace(fromOklabMatrix, v)
        v[0] = v[0] * v[0] * v[0]
        v[1] = v[1] * v[1] * v[1]
        v[2] = v[2] * v[2] * v[2]
        ColorMatrixMath.transformInPlace(fromLmsMatrix, v)

        return v
    }

    /**
     * Scalar form of fromXyz without clamping; alpha is packed unchanged.
     */
    override fun xyzaToColor(x: Float, y: Float, z: Float, a: Float, colorSpace: ColorSpace): Long {
        var l = ColorMatrixMath.row0(toLmsMatrix, x, y, z)
        var m = ColorMatrixMath.row1(toLmsMatrix, x, y, z)
        var s = ColorMatrixMath.row2(toLmsMatrix, x, y, z)

        l = Math.signum(l) * Math.pow(abs(l).toDouble(), (1.0f / 3.0f).toDouble()).toFloat()
        m = Math.signum(m) * Math.pow(abs(m).toDouble(), (1.0f / 3.0f).toDouble()).toFloat()
        s = Math.signum(s) * Math.pow(abs(s).toDouble(), (1.0f / 3.0f).toDouble()).toFloat()

        return ColorPacker.pack(
            ColorMatrixMath.row0(toOklabMatrix, l, m, s),
            ColorMatrixMath.row1(toOklabMatrix, l, m, s),
            ColorMatrixMath.row2(toOklabMatrix, l, m, s),
            a,
            colorSpace
        )
    }

    companion object {
        @JvmField
        val toLmsMatrix: FloatArray
        @JvmField
        val toOklabMatrix: FloatArray
        @JvmField
        val fromLmsMatrix: FloatArray
        @JvmField
        val fromOklabMatrix: FloatArray

        init {
            val m1 = floatArrayOf(0.818933f, 0.032984544f, 0.0482003f,
                    0.36186674f, 0.9293119f, 0.26436627f,
                    -0.12885971f, 0.03614564f, 0.6338517f)

            val bradford = Adaptation.Bradford.matrix
            val wD50 = floatArrayOf(0.964212f, 1.0f, 0.8251883f)
            val wD65 = floatArrayOf(0.95042855f, 1.0f, 1.0889004f)

            // toLmsMatrix composes m1 with the Bradford adaptation between the two white points,
            // so one product maps XYZ input to LMS.
            val adaptationMatrix = ColorMatrixMath.chromaticAdaptation(bradford, wD50, wD65)

            toLmsMatrix = ColorMatrixMath.multiply(m1, adaptationMatrix)

            toOklabMatrix = floatArrayOf(
                    0.21045426f, 1.9779985f, 0.025904037f,
                    0.7936178f, -2.4285922f, 0.78277177f,
                    -0.004072047f, 0.4505937f, -0.80867577f
            )

            // The reverse matrices are inverted from the forward ones. Inside the clamp ranges,
            // toXyz therefore undoes fromXyz up to float error, since cubing reverses the signed
            // cube root.
            fromLmsMatrix = ColorMatrixMath.invert(toLmsMatrix)
            fromOklabMatrix = ColorMatrixMath.invert(toOklabMatrix)
        }
    }
}
