package app.util.pool;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pools;

/**
 * Static helpers that wrap a Pools.Pool so that an empty pool falls back to a Factory, and objects
 * handed back pass through a Resetter.
 */
public final class FactoryPools {


    @NonNull
    public static <T extends Poolable> Pools.Pool<T> wrapPoolable(
            @NonNull Pools.Pool<T> previous, @NonNull Factory<T> factory) {
        // No reset step is applied, so the only bookkeeping on a Poolable is the in-pool flag that
        // ResettingPool sets.
        return wrapPool(previous, factory, FactoryPools.<T>emptyResetter());
    }




    @NonNull
    public static <T> Pools.Pool<T> wrapPool(
            @NonNull Pools.Pool<T> previous,
            @NonNull Factory<T> factory,
            @NonNull Resetter<T> resetter) {
        return new ResettingPool<>(previous, factory, resetter);
    }

    @NonNull
    public static <T> Resetter<T> emptyResetter() {
        // Every T shares one instance. The unchecked cast holds because reset never reads or
        // changes its argument.
        return (Resetter<T>) EMPTY_RESETTER;
    }

    @NonNull
    public static <T extends FactoryPools.Poolable> Pools.Pool<T> createPoolable(
            int size, final @NonNull Factory<T> factory) {
        return wrapPoolable(new Pools.SynchronizedPool<T>(size), factory);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        return createListPool(20);
    }


    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int size) {
        // Lists are cleared when handed back, so a list taken from this pool is always empty,
        // whether it is new or reused.
        return wrapPool(
                new Pools.SynchronizedPool<List<T>>(size),
                new FactoryPools.Factory<List<T>>() {
                    @NonNull
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new FactoryPools.Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        object.clear();
                    }
                });
    }

    /**
     * Interface for explicit callbacks about reused objects when using
     * {@link #createPoolable(int, FactoryPools.Factory)} for reuse.
     */
    public interface Poolable {
        /**
         * Returns the {@link PoolState} for this object instance.
         */
        @NonNull
        PoolState getPoolState();
    }

    /**
     * Implement to create new instances of objects for a pool.
     *
     * @param <T> The type of object that may be created by this factory.
     */
    public interface Factory<T> {
        @NonNull
        T create();
    }

    /**
     * Implement to reset state on objects before they're put in the pool.
     *
     * @param <T> The type of object that may be reset by this implementation.
     */
    public interface Resetter<T> {
        /**
         * Reset any internal state in the given object.
         *
         * @param object The object to reset.
         */
        void reset(@NonNull T object);
    }

    /**
     * Hands out objects from delegate and builds one with factory when delegate gives back null.
     * Objects are reset when they are handed back.
     */
    public static final class ResettingPool<T> implements Pools.Pool<T> {
        @NonNull
        public final Pools.Pool<T> delegate;
        @NonNull
        public final FactoryPools.Factory<T> factory;
        @NonNull
        public final FactoryPools.Resetter<T> resetter;

        public ResettingPool(
                @NonNull Pools.Pool<T> pool,
                @NonNull FactoryPools.Factory<T> factory,
                @NonNull FactoryPools.Resetter<T> resetter) {
            this.delegate = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @NonNull
        @Override
        public T acquire() {
            T result = delegate.acquire();
            if (result == null) {
                result = factory.create();
                // The guard means the log string is only built when verbose logging is enabled for
                // this tag.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // This runs for both new and reused objects, so every Poolable handed out reports that
            // it is not in the pool.
            if (result instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) result).getPoolState().setInPool(false);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // The flag is set and the object is reset before delegate sees it. The result is
            // whatever delegate returns, and the reset has already happened either way.
            if (instance instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) instance).getPoolState().setInPool(true);
            }
            resetter.reset(instance);
            return delegate.release(instance);
        }
    }

    public static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
            // Do nothing.
        }
    };
}
