/*
 * Pairs a color for the light theme with one for the dark theme and makes the pair Parcelable, so
 * it can travel in a Bundle or Intent.
 */
package cc.mellelix.intervaltimer.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class LightDarkColor implements Parcelable {
    public final int lightColor, darkColor;

    public LightDarkColor(int lightColor, int darkColor) {
        this.lightColor = lightColor;
        this.darkColor = darkColor;
    }

    public int describeContents() {
        // Returns 0 because the parcel holds only two ints and no file descriptors.
        return 0;
    }

    // Recreates instances from a Parcel
    public static final Parcelable.Creator<LightDarkColor> CREATOR = new Parcelable.Creator<LightDarkColor>() {
        public LightDarkColor createFromParcel(Parcel in) {
            return new LightDarkColor(in);
        }

        public LightDarkColor[] newArray(int size) {
            return new LightDarkColor[size];
        }
    };

    // Reads the values in the order writeToParcel writes them
    protected LightDarkColor(Parcel in) {
        this.lightColor = in.readInt();
        this.darkColor = in.readInt();
    }

    /**
     * Writes light before dark; the Parcel constructor reads in the same order, so changing the
     * order on only one side swaps the two colors.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.lightColor);
        dest.writeInt(this.darkColor);
    }
}
