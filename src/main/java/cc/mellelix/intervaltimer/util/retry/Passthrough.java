/*
 * Singleton RxJava BiFunction that ignores its first argument and returns its second, so combining
 * operators keep the other stream's value.
 */
package cc.mellelix.intervaltimer.util.retry;

import io.reactivex.functions.BiFunction;

public final class Passthrough implements BiFunction {
    public static final Passthrough INSTANCE = new Passthrough();
    private Passthrough() {
    }
    @Override
    public final Object apply(Object one, Object two) throws Exception {
        return two;
    }
}
