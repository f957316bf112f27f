package cc.mellelix.intervaltimer.util.retry;

import e.a.d0.i_2;
import e.a.d0.k_2;
import e.a.i0.a_2;
import e.a.j0.b_2;
import e.a.m;
import e.a.q;

public class RetryUtils {
    /**
     * Each call returns a fresh counter, so the gate and the source are numbered independently.
     */
    private static <T> i_2<T,Integer> indexCounter() {
        return new i_2<T, Integer>() {
            int count = 0;
            @Override
            public Integer c(T ignored) {
                // Pre-increment numbers emissions from 1. The filter starts at 0, so the first
                // pair always differs.
                return ++count;
            }
        };
    }
    // Lets a source value through only after both the gate and the source have emitted again.
    private static <T> m<T> retryWhenGated(m<T> source, m<? extends Object> gate) {
        return m.h(gate.J(indexCounter()), source.J(indexCounter()), (key, value) -> new int[] { key.intValue(), value.intValue() })
            .y(new k_2<int[]>() {
                int previousKey = 0, previousValue = 0;
                @Override public boolean a(int[] it) {
                    // Both indexes must differ from the last accepted pair. A pair where only one
                    // side has advanced is dropped.
                    boolean shouldProceed = previousKey != it[0] && previousValue != it[1];
                    if (shouldProceed) {
                        previousKey = it[0];
                        previousValue = it[1];
                    }
                    return shouldProceed;
                }
            }).f0(source, Passthrough.INSTANCE);
    }
    public static <T, S> m<Result<S>> retryOnSignal(m<T> source, q<T, Result<S>> transform) {
        // Gate fed to retryWhenGated; transform's output is let through only under the rule that
        // filter applies.
        b_2<Boolean> restart = b_2.i0();
        return retryWhenGated(source, restart.R(true))
                .u(ignored -> {})
                .N(a_2.c())
                .k(transform)
                .u(ignored -> restart.e(true))
                .N(a_2.c());
    }
}
