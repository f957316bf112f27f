/*
 * Groups four SoundOptions under one theme tag and label: a short sound followed by the 1x, 2x and
 * 3x sounds. SoundCatalog fills these positions with tags 4t to 4t+3 for theme t.
 */
package cc.mellelix.intervaltimer.api;

public class SoundTheme {

    final public int tag;
    final public int label;

    final public SoundOption soundShort;
    final public SoundOption sound1x;
    final public SoundOption sound2x;
    final public SoundOption sound3x;

    public SoundTheme(int tag, int label, SoundOption soundShort, SoundOption sound1x, SoundOption sound2x, SoundOption sound3x) {
        this.tag = tag;
        this.label = label;
        this.soundShort = soundShort;
        this.sound1x = sound1x;
        this.sound2x = sound2x;
        this.sound3x = sound3x;
    }

}
