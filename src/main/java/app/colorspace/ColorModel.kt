/*
 * Kinds of color model a ColorSpace declares.
 */
package app.colorspace

enum class ColorModel {
    TRISTIMULUS,
    PERCEPTUAL
}
