/*
 * Converts between packed 0xRRGGBB ints and unit-range RGB arrays, and swaps one HSLuv component
 * of a colour by converting through ColorConverter.
 */
package cc.mellelix.intervaltimer.util;

import app.util.ColorConverter;

public class ColorMath {

  public static int withBlue(int packedRgbCol, double blue) {
    double[] hsluv = ColorConverter.rgbToHsluv(unpackUnitRgb(packedRgbCol));
    // Replaces the third component; the input's alpha byte is ignored and the result is always
    // fully opaque.
    hsluv[2] = blue;
    return packArgb(ColorConverter.hsluvToRgb(hsluv));
  }

  public static int packArgb(double[] rgb) {
      // Each channel is scaled by 255 and rounded, so 0.5 gives 128; alpha is fixed at 0xFF.
      return (255 & 0xFF) << 24 |
        (Math.round((float) (255 * rgb[0])) & 0xFF) << 16 |
        (Math.round((float) (255 * rgb[1])) & 0xFF) << 8  |
        (Math.round((float) (255 * rgb[2])) & 0xFF);
  }

  // Utility: unpack packed RGB into unit components
  public static double[] unpackUnitRgb(int packed) {
    double r = ((packed >> 16) & 0xFF) / 255.0;
    double g = ((packed >>  8) & 0xFF) / 255.0;
    double b = ( packed        & 0xFF) / 255.0;
    return new double[]{ r, g, b };
  }
}
