package app.util.pool;

/** Whether a pooled object currently lies in its pool; FactoryPools.ResettingPool keeps it. */
public class PoolState {
    public boolean inPool;

    public void setInPool(boolean inPool) {
        this.inPool = inPool;
    }
}
