package cc.mellelix.intervaltimer.util.retry;

import e.a.d0.i_2;

import j.a.a_2;

import java.util.concurrent.TimeUnit;

/**
 * One instance keeps a single attempt count, so sharing it between streams makes them share the
 * retry budget.
 */
public class RetryWithDelay implements i_2<e.a.f_2<? extends Throwable>, a_2<?>> {
    private final int maxRetries;
    private final int baseDelay;
    private final int maxDelay;
    private final boolean exponential;
    private int attempts;
    public RetryWithDelay(int retries, int delay) {
        maxRetries = retries;
        baseDelay = delay;
        exponential = false;
        maxDelay = Integer.MAX_VALUE;
    }
    public RetryWithDelay(int retries, int delay, int limit) {
        maxRetries = retries;
        baseDelay = delay;
        exponential = true;
        // A limit of zero or less means no cap on the delay.
        maxDelay = limit <= 0 ? Integer.MAX_VALUE : limit;
    }
    private a_2 delayFor(Throwable error) throws Exception {
        if (attempts < maxRetries) {
            int delay = baseDelay;
            if (exponential) {
                // Doubles on each attempt: base 500 gives 500, 1000, 2000, 4000 before the cap.
                delay *= (int) Math.pow(2, attempts);
            }
            // In linear mode maxDelay is Integer.MAX_VALUE, so this never lowers the delay.
            int ttw = Math.min(delay, maxDelay);
            attempts++;
            return e.a.f_2.o0(ttw, TimeUnit.MILLISECONDS);
        } else {
            return e.a.f_2.A(error);
        }
    }
    @Override
    public a_2<?> c(e.a.f_2<? extends Throwable> attempts) throws Exception {
        return attempts.E(j -> delayFor(j));
    }
}
