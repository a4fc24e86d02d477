/*
 * Encodes an XYZ color with alpha into one Long for a ColorSpace.
 */
package k1

import android.util.Half
import app.colorspace.ColorSpace

object ColorPacker {
    /**
     * Packs x, y and z as half floats in bits 48, 32 and 16, alpha as 10 bits from bit 6, and
     * the space's id in the low 6 bits.
     */
    fun pack(x: Float, y: Float, z: Float, a: Float, space: ColorSpace): Long {
        // Alpha is clamped to 0..1 and rounded into 0..1023; a = 0.5 gives 511.5 + 0.5 = 512.
        val alpha = (a.coerceIn(0f, 1f) * 1023f + 0.5f).toLong()
        // The id is ORed in unmasked, so it must be below 64 or it overlaps alpha.
        return (half(x) shl 48) or (half(y) shl 32) or (half(z) shl 16) or (alpha shl 6) or space.id.toLong()
    }

    /**
     * Half.toHalf returns a Short, which sign-extends; the mask keeps 16 bits so a negative value
     * stays out of higher fields.
     */
    private fun half(value: Float): Long = Half.toHalf(value).toLong() and 0xffffL
}
