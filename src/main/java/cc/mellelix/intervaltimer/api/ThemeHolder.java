package cc.mellelix.intervaltimer.api;

/**
 * Data holder class keeping a reference to the [SoundTheme].
 */
public class ThemeHolder {

    /**
     * Final, so a holder never switches theme; replace the holder instead.
     */
    public final SoundTheme theme;

    public ThemeHolder(SoundTheme theme) {
        this.theme = theme;
    }
}
