// Stand-in for the part of paging-rxjava2 (not served by the registries here) that the app
// calls: a Flowable of PagedLists that builds a new list each time the DataSource is invalidated.
package androidx.paging;

import androidx.arch.core.executor.ArchTaskExecutor;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

public final class RxPagedListBuilder<Key, Value> {
    private final DataSource.Factory<Key, Value> factory;
    private final PagedList.Config config;

    public RxPagedListBuilder(DataSource.Factory<Key, Value> factory, PagedList.Config config) {
        this.factory = factory;
        this.config = config;
    }

    public Flowable<PagedList<Value>> buildFlowable(BackpressureStrategy strategy) {
        return Flowable.<PagedList<Value>>create(emitter -> {
            Runnable[] next = new Runnable[1];
            next[0] = () -> {
                if (emitter.isCancelled()) {
                    return;
                }
                DataSource<Key, Value> source = factory.create();
                source.addInvalidatedCallback(() -> Schedulers.io().scheduleDirect(next[0]));
                emitter.onNext(new PagedList.Builder<>(source, config)
                        .setFetchExecutor(ArchTaskExecutor.getIOThreadExecutor())
                        .setNotifyExecutor(ArchTaskExecutor.getMainThreadExecutor())
                        .build());
            };
            next[0].run();
        }, strategy).subscribeOn(Schedulers.io());
    }
}
