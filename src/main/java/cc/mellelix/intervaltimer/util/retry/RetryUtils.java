/*
 * Gates a source stream so that each value is passed to a transform only after the transform's
 * previous result has come out. Each counter and the filter keep state inside the assembled chain,
 * and every subscription to that chain shares it.
 */
package cc.mellelix.intervaltimer.util.retry;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class RetryUtils {
    /**
     * Each call makes a fresh counter that maps the n-th item to n, starting at 1.
     */
    private static <T> Function<T,Integer> indexCounter() {
        return new Function<T, Integer>() {
            int count = 0;
            @Override
            public Integer apply(T ignored) {
                return ++count;
            }
        };
    }
    // Lets a source value through only after both the gate and the source have emitted again.
    private static <T> Observable<T> retryWhenGated(Observable<T> source, Observable<? extends Object> gate) {
        // Passes only when both counters differ from the last passed pair, that is, when both gate
        // and source have emitted since then; withLatestFrom then outputs the latest source value.
        // Example: gate 1 and source v1 give (1,1), which passes v1. Source v2 gives (1,2), which
        // is held back. The next gate emission gives (2,2), which passes v2. The source is
        // subscribed twice, so a cold source runs its work twice.
        return Observable.combineLatest(gate.map(indexCounter()), source.map(indexCounter()), (key, value) -> new int[] { key.intValue(), value.intValue() })
            .filter(new Predicate<int[]>() {
                int previousKey = 0, previousValue = 0;
                @Override public boolean test(int[] it) {
                    boolean shouldProceed = previousKey != it[0] && previousValue != it[1];
                    if (shouldProceed) {
                        previousKey = it[0];
                        previousValue = it[1];
                    }
                    return shouldProceed;
                }
            }).withLatestFrom(source, Passthrough.INSTANCE);
    }
    public static <T, S> Observable<Result<S>> retryOnSignal(Observable<T> source, ObservableTransformer<T, Result<S>> transform) {
        PublishSubject<Boolean> restart = PublishSubject.create();
        // restart starts with true, so the first source value passes; each transform result fires
        // restart again to admit the latest source value. Source values that arrive in between are
        // skipped except the last. The transform runs on the io scheduler.
        return retryWhenGated(source, restart.startWith(true))
                .doOnNext(ignored -> {})
                .observeOn(Schedulers.io())
                .compose(transform)
                .doOnNext(ignored -> restart.onNext(true))
                .observeOn(Schedulers.io());
    }
}
