/*
 * Stand-in for androidx.paging:paging-rxjava2's RxPagedListBuilder, which no registry here serves.
 * Like the library with its default schedulers, it builds each PagedList (from the initial key if
 * one is set) from the factory's data source on the architecture components' IO executor, hands it
 * to the subscriber on the main thread, and builds and hands on a fresh list each time the data
 * source is invalidated, until the subscriber cancels.
 */
package androidx.paging;

import androidx.arch.core.executor.ArchTaskExecutor;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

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
        return Flowable.create(emitter -> ArchTaskExecutor.getIOThreadExecutor().execute(() -> emit(emitter)), strategy);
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
        PagedList<Value> list = new PagedList.Builder<>(source, config)
                .setNotifyExecutor(ArchTaskExecutor.getMainThreadExecutor())
                .setFetchExecutor(ArchTaskExecutor.getIOThreadExecutor())
                .setInitialKey(initialLoadKey)
                .build();
        ArchTaskExecutor.getMainThreadExecutor().execute(() -> emitter.onNext(list));
    }
}
