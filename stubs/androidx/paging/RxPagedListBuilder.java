/*
 * Stand-in for androidx.paging:paging-rxjava2's RxPagedListBuilder, which no registry here serves.
 * It builds a PagedList, from the initial key if one is set, from the factory's data source, loading on the architecture components' IO
 * executor and notifying on the main thread, emits it, and emits a fresh list each time the data
 * source is invalidated, until the subscriber cancels. As the library's, each list is built on the IO
 * executor and reaches the subscriber later on the main thread, never within the subscribe call.
 */
package androidx.paging;

import androidx.arch.core.executor.ArchTaskExecutor;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.schedulers.Schedulers;

public final class RxPagedListBuilder<Key, Value> {
    private final DataSource.Factory<Key, Value> factory;
    private final PagedList.Config config;
    private Key initialLoadKey;

    public RxPagedListBuilder(DataSource.Factory<Key, Value> factory, PagedList.Config config) {
        this.factory = factory;
        this.config = config;
    }

    public RxPagedListBuilder<Key, Value> setInitialLoadKey(Key key) {
        initialLoadKey = key;
        return this;
    }

    public Flowable<PagedList<Value>> buildFlowable(BackpressureStrategy strategy) {
        return Flowable.<PagedList<Value>>create(emitter -> emit(emitter), strategy)
                .subscribeOn(Schedulers.from(ArchTaskExecutor.getIOThreadExecutor()))
                .observeOn(Schedulers.from(ArchTaskExecutor.getMainThreadExecutor()));
    }

    private void emit(FlowableEmitter<PagedList<Value>> emitter) {
        if (emitter.isCancelled()) return;
        DataSource<Key, Value> source = factory.create();
        source.addInvalidatedCallback(new DataSource.InvalidatedCallback() {
            @Override
            public void onInvalidated() {
                source.removeInvalidatedCallback(this);
                ArchTaskExecutor.getIOThreadExecutor().execute(() -> emit(emitter));
            }
        });
        emitter.setCancellable(source::invalidate);
        emitter.onNext(new PagedList.Builder<>(source, config)
                .setNotifyExecutor(ArchTaskExecutor.getMainThreadExecutor())
                .setFetchExecutor(ArchTaskExecutor.getIOThreadExecutor())
                .setInitialKey(initialLoadKey)
                .build());
    }
}
