/*
 * Converts colors among gamma-encoded RGB, CIE XYZ, CIELUV, its polar LCh form and an HSLuv
 * triple, each held as a three-element double array. The public methods chain small steps. RGB
 * passes through toLinear and a matrix product to XYZ, then through xyzToLuv and luvToLch.
 * lchToHsluv then rescales chroma as a percentage of the largest chroma that getBoundingLines and
 * maxChroma allow at that lightness and hue, and the reverse path runs the same steps backwards.
 * The only shared state is the static tables and reference values, which no method writes.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

public class ColorConverter {
    /**
     * Each row is dotted with an XYZ vector to give one linear RGB channel. xyzToRgb and
     * getBoundingLines both read it row by row, so the rows must stay in red, green, blue order.
     */
    private static double[][] xyzToLinearRgbMatrix = {
            {3.240969941904521, -1.537383177570093, -0.498610760293},
            {-0.96924363628087, 1.87596750150772, 0.041555057407175},
            {0.055630079696993, -0.20397695888897, 1.056971514242878}};

    /**
     * rgbToXyz applies this matrix to linearized RGB; its middle row yields Y, which yToL turns
     * into lightness.
     */
    private static double[][] rgbToXyzMatrix = {
            {0.41239079926595, 0.35758433938387, 0.18048078840183},
            {0.21263900587151, 0.71516867876775, 0.072192315360733},
            {0.019330818715591, 0.11919477979462, 0.95053215224966}};

    private static double refY = 1.0;
    /**
     * xyzToLuv subtracts refU and refV from the chromaticities and luvToXyz adds them back, while
     * refY scales Y in yToL and finv.
     */
    private static double refU = 0.19783000664283;
    private static double refV = 0.46831999493879;
    /**
     * kappa and epsilon choose the linear segment near black: yToL multiplies by kappa when Y is
     * not above epsilon, and finv divides by kappa for lightness up to 8.
     */
    private static double kappa = 903.2962962;
    private static double epsilon = 0.0088564516;

    /**
     * Distance from the origin along a hue direction to one bounding line. It is valid when zero
     * or positive, since a negative length means the line lies behind the ray.
     */
    private static class Intersection {
        final boolean valid;
        final double length;

        private Intersection(double length) {
            this.valid = length >= 0.0;
            this.length = length;
        }
    }

    /**
     * Sums pairwise products over v1's length, so v2 must be at least as long as v1.
     */
    private static double dot(double[] v1, double[] v2) {
        double out = 0.0;
        for (int i = 0; i < v1.length; i++) {
            out += v1[i] * v2[i];
        }
        return out;
    }

    /**
     * Maps Y to lightness; for example t = 0.001 is below epsilon, giving 0.001 × kappa ≈ 0.903,
     * while larger t takes the cube-root branch.
     */
    private static double yToL(double t) {
        if (t > epsilon) {
            return 116.0 * Math.pow(t / refY, 1.0 / 3.0) - 16.0;
        } else {
            return (t / refY) * kappa;
        }
    }

    /**
     * Inverse of yToL: lightness 8 takes the linear branch and gives 8 / kappa ≈ 0.00886.
     */
    private static double finv(double t) {
        if (t > 8) {
            return refY * Math.pow((t + 16.0) / 116.0, 3.0);
        } else {
            return refY * t / kappa;
        }
    }

    /**
     * Turns a linear channel into a gamma-encoded one; for example 0.001 gives 0.01292. Results
     * are not clamped, so out-of-range input stays out of range.
     */
    private static double fromLinear(double c) {
        if (c <= 0.0031308) {
            return c * 12.92;
        } else {
            return 1.055 * Math.pow(c, 1.0 / 2.4) - 0.055;
        }
    }

    /**
     * Turns a gamma-encoded channel into a linear one; for example 0.04 is below the threshold and
     * gives 0.04 / 12.92 ≈ 0.0030960.
     */
    private static double toLinear(double c) {
        if (c > 0.04045) {
            return Math.pow((c + 0.055) / 1.055, 2.4);
        } else {
            return c / 12.92;
        }
    }

    /**
     * Writing the line v = slope·u + intercept in polar form gives r·sin θ = slope·r·cos θ +
     * intercept, so r = intercept / (sin θ − slope·cos θ).
     */
    private static Intersection intersectLine(double angle, double[] line) {
        return new Intersection(line[1] / (Math.sin(angle) - line[0] * Math.cos(angle)));
    }

    /**
     * Converts hue degrees to radians and keeps the nearest valid intersection among the six
     * lines. If none is valid, the result stays Double.MAX_VALUE.
     */
    private static double maxChroma(double L, double h) {
        double hrad = h / 360.0 * Math.PI * 2.0;
        double mindist = Double.MAX_VALUE;
        for (double[] line : getBoundingLines(L)) {
            Intersection intersection = intersectLine(hrad, line);
            if (intersection.valid) {
                mindist = Math.min(mindist, intersection.length);
            }
        }
        return mindist;
    }

    // Each line is {slope, intercept}; two per RGB channel.
    private static List<double[]> getBoundingLines(double l) {
        List<double[]> Lines = new ArrayList<>();
        double m1, m2, m3, tBound;
        // Y is computed from lightness, and when the cube-based value is not above epsilon it is
        // replaced by the linear form l / kappa, matching finv's split.
        double Y = Math.pow(l + 16.0, 3.0) / 1560896.0;
        Y = Y > epsilon ? Y : l / kappa;
        for (int channel = 0; channel < 3; ++channel) {
            m1 = xyzToLinearRgbMatrix[channel][0];
            m2 = xyzToLinearRgbMatrix[channel][1];
            m3 = xyzToLinearRgbMatrix[channel][2];
            // t takes the channel bounds 0 and 1, so each channel adds two lines and the list ends
            // with six.
            for (int t = 0; t < 2; ++t) {
                tBound = t;
                double top1 = (284517.0 * m1 - 94839.0 * m3) * Y;
                double top2 = (838422.0 * m3 + 769860.0 * m2 + 731718.0 * m1) * l * Y - 769860.0 * tBound * l;
                double bottom = (632260.0 * m3 - 126452.0 * m2) * Y + 126452.0 * tBound;
                Lines.add(new double[] {top1 / bottom, top2 / bottom});
            }
        }

        return Lines;
    }

    public static double[] luvToLch(double[] vec) {
        double L = vec[0];
        double U = vec[1];
        double V = vec[2];
        // Chroma is the length of (U, V). Near-gray input gets hue 0 because atan2 of tiny
        // components is unstable. For example, U = 0 and V = −5 give C = 5 and an angle of −90°,
        // which is shifted to 270.
        double C = Math.sqrt(U * U + V * V);
        double H;
        if (C < 1.0E-8) {
            H = 0.0;
        } else {
            H = Math.atan2(V, U) * 180.0 / Math.PI;
            H = H < 0.0 ? H + 360.0 : H;
        }

        return new double[]{L, C, H};
    }

    public static double[] lchToLuv(double[] vec) {
        double L = vec[0];
        double C = vec[1];
        double h = vec[2];
        double hrad = h / 360.0 * 2.0 * Math.PI;
        double U = Math.cos(hrad) * C;
        double V = Math.sin(hrad) * C;
        return new double[]{L, U, V};
    }

    public static double[] xyzToLuv(double[] xyz) {
        double X = xyz[0];
        double Y = xyz[1];
        double divider = xyz[0] + 15.0 * xyz[1] + 3.0 * xyz[2];
        double varU = 4.0 * X / divider;
        double varV = 9.0 * Y / divider;
        double L = yToL(Y);
        // Black input (X = Y = Z = 0) makes the divider zero and varU and varV NaN. Because L is
        // 0, zeros are returned before those values are used.
        if (L == 0.0) {
            return new double[]{0.0, 0.0, 0.0};
        } else {
            double U = 13.0 * L * (varU - refU);
            double V = 13.0 * L * (varV - refV);
            return new double[]{L, U, V};
        }
    }

    public static double[] rgbToXyz(double[] tuple) {
        double[] rgbl = new double[]{toLinear(tuple[0]), toLinear(tuple[1]), toLinear(tuple[2])};
        return new double[]{
                dot(rgbToXyzMatrix[0], rgbl),
                dot(rgbToXyzMatrix[1], rgbl),
                dot(rgbToXyzMatrix[2], rgbl)};
    }

    public static double[] xyzToRgb(double[] tuple) {
        return new double[]{
                fromLinear(dot(xyzToLinearRgbMatrix[0], tuple)),
                fromLinear(dot(xyzToLinearRgbMatrix[1], tuple)),
                fromLinear(dot(xyzToLinearRgbMatrix[2], tuple))};
    }

    public static double[] luvToXyz(double[] tuple) {
        double L = tuple[0];
        double U = tuple[1];
        double V = tuple[2];
        // Zero lightness returns black at once, which also avoids dividing by 13·L below.
        if (L == 0.0) {
            return new double[]{0.0, 0.0, 0.0};
        } else {
            double varU = U / (13.0 * L) + refU;
            double varV = V / (13.0 * L) + refV;
            double Y = finv(L);
            double X = 0.0 - 9.0 * Y * varU / ((varU - 4.0) * varV - varU * varV);
            double Z = (9.0 * Y - 15.0 * varV * Y - varV * X) / (3.0 * varV);
            return new double[]{X, Y, Z};
        }
    }

    /**
     * Runs RGB to XYZ, then Luv, then LCh; lchToRgb runs the same steps in reverse.
     */
    public static double[] rgbToLch(double[] vec) {
        return luvToLch(xyzToLuv(rgbToXyz(vec)));
    }

    public static double[] lchToRgb(double[] vec) {
        return xyzToRgb(luvToXyz(lchToLuv(vec)));
    }

    public static double[] rgbToHsluv(double[] vec) {
        return lchToHsluv(rgbToLch(vec));
    }

    public static double[] hsluvToRgb(double[] vec) {
        return lchToRgb(hsluvToLch(vec));
    }

    public static double[] hsluvToLch(double[] vec) {
        double H = vec[0];
        double S = vec[1];
        double L = vec[2];
        // Lightness at either end forces chroma 0 and skips maxChroma, while the hue passes
        // through unchanged.
        if (L > 99.9999999) {
            return new double[]{100.0, 0.0, H};
        } else if (L < 1.0E-8) {
            return new double[]{0.0, 0.0, H};
        } else {
            double Max = maxChroma(L, H);
            // Saturation is a percentage of the maximum chroma, so S = 50 gives half of
            // maxChroma(L, H).
            double C = Max / 100.0 * S;
            return new double[]{L, C, H};
        }
    }

    public static double[] lchToHsluv(double[] vec) {
        double L = vec[0];
        double C = vec[1];
        double H = vec[2];
        if (L > 99.9999999) {
            return new double[]{H, 0.0, 100.0};
        } else if (L < 1.0E-8) {
            return new double[]{H, 0.0, 0.0};
        } else {
            double Max = maxChroma(L, H);
            // Inverse of the scaling above: a chroma equal to half the maximum gives S = 50. The
            // output order is hue, saturation, lightness, the reverse of LCh.
            double S = C / Max * 100.0;
            return new double[]{H, S, L};
        }
    }
}
