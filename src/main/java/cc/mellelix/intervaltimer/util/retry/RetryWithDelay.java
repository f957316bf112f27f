/*
 * Serves as a retryWhen-style handler: for each error it waits a delay and then lets the upstream
 * resubscribe, until maxRetries waits are used, after which it passes the error on. The
 * two-argument constructor waits a fixed delay; the three-argument one doubles the delay on each
 * attempt, capped at limit, with no cap when limit ≤ 0.
 */
package cc.mellelix.intervaltimer.util.retry;

import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<io.reactivex.Flowable<? extends Throwable>, Publisher<?>> {
    private final int maxRetries;
    private final int baseDelay;
    private final int maxDelay;
    private final boolean exponential;
    /**
     * Never reset, so every subscription using one instance shares the retry budget.
     */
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
        maxDelay = limit <= 0 ? Integer.MAX_VALUE : limit;
    }
    /**
     * Example: base 500 and limit 3000 give waits of 500, 1000 and 2000, then 4000 capped to 3000.
     */
    private Publisher delayFor(Throwable error) throws Exception {
        if (attempts < maxRetries) {
            int delay = baseDelay;
            if (exponential) {
                delay *= (int) Math.pow(2, attempts);
            }
            int ttw = Math.min(delay, maxDelay);
            attempts++;
            return io.reactivex.Flowable.timer(ttw, TimeUnit.MILLISECONDS);
        } else {
            return io.reactivex.Flowable.error(error);
        }
    }
    @Override
    public Publisher<?> apply(io.reactivex.Flowable<? extends Throwable> attempts) throws Exception {
        return attempts.flatMap(j -> delayFor(j));
    }
}
