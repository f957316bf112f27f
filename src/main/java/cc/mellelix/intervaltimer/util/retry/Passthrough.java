package cc.mellelix.intervaltimer.util.retry;

import e.a.d0.b_2;

/**
 * Stateless, so one shared instance serves every caller.
 */
public final class Passthrough implements b_2 {
    public static final Passthrough INSTANCE = new Passthrough();
    private Passthrough() {
    }
    /**
     * Returns the second argument unchanged and ignores the first.
     */
    @Override
    public final Object a(Object one, Object two) throws Exception {
        return two;
    }
}
