/*
 * Value holder for one selectable sound: its tag, a label string resource id, a raw sound resource
 * id and a vibration pattern. SoundCatalog builds one per tag.
 */
package cc.mellelix.intervaltimer.api;

public class SoundOption {

    final public int tag;
    final public int label;
    final public int sound;
    final public long[] vibration;

    /**
     * The vibration array is stored by reference, so options built from the same AppConstants
     * pattern share one array.
     */
    public SoundOption(int tag, int label, int sound, long[] vibration) {
        this.tag = tag;
        this.label = label;
        this.sound = sound;
        this.vibration = vibration;
    }

}
