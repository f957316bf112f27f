// Stand-in for lifecycle-reactivestreams (not served by the registries here): a LiveData that
// subscribes to a Publisher while it has active observers and posts each item it receives, and a
// Publisher of a LiveData's values.
package androidx.lifecycle;

import androidx.arch.core.executor.ArchTaskExecutor;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicReference;

public final class LiveDataReactiveStreams {
    private LiveDataReactiveStreams() {
    }

    public static <T> LiveData<T> fromPublisher(Publisher<T> publisher) {
        return new PublisherLiveData<>(publisher);
    }

    /** Emits the LiveData's values to a subscriber while the owner is at least started. */
    public static <T> Publisher<T> toPublisher(LifecycleOwner lifecycle, LiveData<T> liveData) {
        return subscriber -> {
            Observer<T> observer = subscriber::onNext;
            subscriber.onSubscribe(new Subscription() {
                // request is ignored here, so every value reaches the subscriber whatever demand
                // it signalled; the library delivers only what was requested and keeps back the
                // latest value.
                @Override
                public void request(long n) {
                }

                @Override
                public void cancel() {
                    ArchTaskExecutor.getInstance().executeOnMainThread(() -> liveData.removeObserver(observer));
                }
            });
            ArchTaskExecutor.getInstance().executeOnMainThread(() -> liveData.observe(lifecycle, observer));
        };
    }

    private static final class PublisherLiveData<T> extends LiveData<T> {
        private final Publisher<T> publisher;
        private final AtomicReference<Subscription> subscription = new AtomicReference<>();

        PublisherLiveData(Publisher<T> publisher) {
            this.publisher = publisher;
        }

        @Override
        protected void onActive() {
            publisher.subscribe(new Subscriber<T>() {
                private Subscription own;

                @Override
                public void onSubscribe(Subscription s) {
                    own = s;
                    if (subscription.compareAndSet(null, s)) {
                        s.request(Long.MAX_VALUE);
                    } else {
                        s.cancel();
                    }
                }

                @Override
                public void onNext(T item) {
                    if (subscription.get() == own) {
                        postValue(item);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    subscription.compareAndSet(own, null);
                    ArchTaskExecutor.getInstance().executeOnMainThread(() -> {
                        throw new RuntimeException("LiveData does not handle errors. Errors from publishers should be handled upstream and propagated as state", error);
                    });
                }

                @Override
                public void onComplete() {
                    subscription.compareAndSet(own, null);
                }
            });
        }

        @Override
        protected void onInactive() {
            Subscription s = subscription.getAndSet(null);
            if (s != null) {
                s.cancel();
            }
        }
    }
}
