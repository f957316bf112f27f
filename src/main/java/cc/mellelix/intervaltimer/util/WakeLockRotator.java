/*
 * Keeps the CPU awake through a set of non-reference-counted partial wake locks, one per tag, and
 * replaces them one at a time on a timer. The constructor fixes the tag set: the caller's tag plus
 * the exemption tags whose manufacturer rule matches the device. acquire() creates and acquires
 * every lock and starts a self-repeating Handler message. Each message runs rotate(), which
 * acquires a fresh lock for the next tag before releasing the old one, then schedules the next
 * message. release() drops the pending message and releases all held locks, and all map updates
 * happen under one lock object.
 */
package cc.mellelix.intervaltimer.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

// Holds several partial wake locks and periodically re-creates one of them in turn.
public class WakeLockRotator {

    /**
     * Extra wake lock tags keyed by name; a null manufacturer in the rule matches every device,
     * and insertion order fixes the rotation order.
     */
    private static final Map<String, ManufacturerRule> exemptions = new LinkedHashMap<>();
    static {
        exemptions.put("LocationManagerService", new ManufacturerRule("Huawei", null));
        exemptions.put("android.media.MediaPlayer", new ManufacturerRule(null, null));
    }

    private final Context context;
    private final int intervalMs;
    private final Object lock = new Object();
    private final LinkedHashMap<String, PowerManager.WakeLock> wakeLocks = new LinkedHashMap<>();
    /**
     * Created with the Looper of the constructing thread, so rotations run on that thread's
     * message queue.
     */
    private final Handler handler = new Handler(this::handleMessage);
    private PowerManager powerManager;
    private int index = 0;

    public WakeLockRotator(Context context, String wakeLockTag) {
        this.context = context;
        // The caller's tag goes in first, so it is the first one rotate() replaces.
        wakeLocks.put(wakeLockTag, null);
        for (Map.Entry<String, ManufacturerRule> entry : exemptions.entrySet()) {
            ManufacturerRule rule = entry.getValue();
            if (rule.manufacturer != null) {
                if (!Build.MANUFACTURER.equalsIgnoreCase(rule.manufacturer)) {
                    continue;
                }
            }
            if (rule.model != null) {
                if (!Build.MANUFACTURER.equalsIgnoreCase(rule.model)) {
                    continue;
                }
            }
            wakeLocks.put(entry.getKey(), null);
        }
        // Spreads one full cycle over 294000 ms: with two tags a rotation comes every 147000 ms,
        // so each lock is renewed about every 294 seconds.
        this.intervalMs = 294000 / wakeLocks.size();
    }

    private PowerManager getPowerManager() {
        if (powerManager == null) {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        }
        return powerManager;
    }

    private boolean handleMessage(Message msg) {
        rotate();
        return true;
    }

    private PowerManager.WakeLock newWakeLock(String tag) {
        PowerManager.WakeLock wakeLock = getPowerManager().newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        // Non-reference-counted, so a single release() drops the lock however often acquire() was
        // called.
        wakeLock.setReferenceCounted(false);
        return wakeLock;
    }

    private void rotate() {
        synchronized (lock) {
            PowerManager.WakeLock oldWakeLock = null;
            String nextKey = null;
            Set<String> keySet = wakeLocks.keySet();
            int size = keySet.size();
            // index only grows; reducing it modulo size wraps it, e.g. index 5 with 2 tags picks
            // position 1.
            int i = index >= size ? index % size : index;
            Iterator<String> iterator = keySet.iterator();
            for (int j = 0; j <= i; j++) {
                if (iterator.hasNext()) {
                    nextKey = iterator.next();
                }
            }
            if (nextKey != null) {
                oldWakeLock = wakeLocks.get(nextKey);
                PowerManager.WakeLock nextWakeLock = newWakeLock(nextKey);
                // The new lock is held before the old one is released, so this tag never goes
                // unheld in between.
                nextWakeLock.acquire();
                wakeLocks.put(nextKey, nextWakeLock);
                if (oldWakeLock != null & oldWakeLock.isHeld()) {
                    oldWakeLock.release();
                }
            }
            index++;
            // schedule the next rotation
            handler.sendEmptyMessageDelayed(1, intervalMs);
        }
    }

    public void acquire() {
        synchronized (lock) {
            for (String tag : wakeLocks.keySet()) {
                PowerManager.WakeLock wakeLock = wakeLocks.get(tag);
                if (wakeLock == null) {
                    wakeLock = wakeLocks.get(tag);
                    if (wakeLock == null) {
                        wakeLock = newWakeLock(tag);
                        wakeLocks.put(tag, wakeLock);
                    }
                }
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
            }
            // Avoids queuing a second rotation chain when acquire() is called while one is already
            // pending.
            if (!handler.hasMessages(1)) {
                handler.sendEmptyMessageDelayed(1, intervalMs);
            }
        }
    }

    public void release() {
        synchronized (lock) {
            // Pending rotation messages are dropped first; the lock objects stay in the map and
            // are reused by a later acquire().
            handler.removeMessages(1);
            for (String tag : wakeLocks.keySet()) {
                PowerManager.WakeLock wakeLock = wakeLocks.get(tag);
                if (wakeLock != null) {
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                }
            }
        }
    }

    private static class ManufacturerRule {

        final String manufacturer;
        final String model;

        public ManufacturerRule(String manufacturer, String model) {
            this.manufacturer = manufacturer;
            this.model = model;
        }

    }


}
