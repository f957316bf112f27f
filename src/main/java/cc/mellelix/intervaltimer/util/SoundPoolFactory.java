/*
 * Builds a SoundPool, using the builder with audio attributes on API 21 and later and the
 * stream-type constructor before that.
 */
package cc.mellelix.intervaltimer.util;

import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;

public class SoundPoolFactory {

    public static SoundPool create(int maxStreams, int streamType, int usage, int contentType) {
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(usage)
                    .setContentType(contentType)
                    .setLegacyStreamType(streamType)
                    .build();
            return new SoundPool.Builder()
                    .setMaxStreams(maxStreams)
                    .setAudioAttributes(attributes)
                    .build();
        } else {
            // Before API 21 only the stream type is passed; usage and content type have no
            // equivalent here, and the quality argument is 0.
            return new SoundPool(3, streamType, 0);
        }
    }

}
