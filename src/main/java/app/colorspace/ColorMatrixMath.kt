/*
 * Does 3x3 matrix arithmetic for color conversion on nine-float column-major arrays. The row
 * helpers back transformInPlace, and chromaticAdaptation combines transform, multiply and invert
 * into one matrix.
 */
package app.colorspace

/**
 * 3x3 matrices stored column-major: m[0], m[1], m[2] is the first column.
 */
object ColorMatrixMath {
    /**
     * Each row helper is the dot product of one matrix row with (x, y, z); in column-major order
     * row 0 is m[0], m[3], m[6].
     */
    fun row0(m: FloatArray, x: Float, y: Float, z: Float) = m[0] * x + m[3] * y + m[6] * z

    fun row1(m: FloatArray, x: Float, y: Float, z: Float) = m[1] * x + m[4] * y + m[7] * z

    fun row2(m: FloatArray, x: Float, y: Float, z: Float) = m[2] * x + m[5] * y + m[8] * z

    fun transformInPlace(m: FloatArray, v: FloatArray): FloatArray {
        // The inputs are read into locals first, because v[0] is overwritten while rows 1 and 2
        // still need the old x.
        val x = v[0]
        val y = v[1]
        val z = v[2]
        v[0] = row0(m, x, y, z)
        v[1] = row1(m, x, y, z)
        v[2] = row2(m, x, y, z)
        return v
    }

    fun multiply(a: FloatArray, b: FloatArray): FloatArray = FloatArray(9) { i ->
        val column = i / 3
        val row = i % 3
        a[row] * b[column * 3] + a[row + 3] * b[column * 3 + 1] + a[row + 6] * b[column * 3 + 2]
    }

    fun invert(m: FloatArray): FloatArray {
        val a = m[0]; val b = m[3]; val c = m[6]
        val d = m[1]; val e = m[4]; val f = m[7]
        val g = m[2]; val h = m[5]; val i = m[8]
        // Cofactor expansion along the first row; a zero det makes every float division give
        // infinity or NaN, with no exception.
        val det = a * (e * i - f * h) - b * (d * i - f * g) + c * (d * h - e * g)
        return floatArrayOf(
            (e * i - f * h) / det, (f * g - d * i) / det, (d * h - e * g) / det,
            (c * h - b * i) / det, (a * i - c * g) / det, (b * g - a * h) / det,
            (b * f - c * e) / det, (c * d - a * f) / det, (a * e - b * d) / det
        )
    }

    /**
     * The matrix that adapts XYZ from srcWhite to dstWhite through the cone space of matrix.
     */
    fun chromaticAdaptation(matrix: FloatArray, srcWhite: FloatArray, dstWhite: FloatArray): FloatArray {
        // Copies keep the caller's white points unchanged; the result maps XYZ into cone space,
        // scales each cone by dst over src, and maps back.
        val src = transformInPlace(matrix, srcWhite.copyOf())
        val dst = transformInPlace(matrix, dstWhite.copyOf())
        val scale = floatArrayOf(dst[0] / src[0], 0f, 0f, 0f, dst[1] / src[1], 0f, 0f, 0f, dst[2] / src[2])
        return multiply(invert(matrix), multiply(scale, matrix))
    }
}
