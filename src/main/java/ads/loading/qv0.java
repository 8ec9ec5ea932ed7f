/*
 * Provider that reads its four ix1 providers a, b, c and d on each get() call and passes their
 * current values, in that order, to a new mv0.
 */
package ads.loading;

public final class qv0<AdT> implements ww1 {
    public final ix1<fd1> a;
    public final ix1<yh1> b;
    public final ix1<s> c;
    public final ix1<rv0<AdT>> d;

    public qv0(ix1<fd1> adRequestFactory, ix1<yh1> clock, ix1<s> scheduler, ix1<rv0<AdT>> adLoaderFactory) {
        this.a = adRequestFactory;
        this.b = clock;
        this.c = scheduler;
        this.d = adLoaderFactory;
    }

    @Override
    public final Object get() {
        fd1 adRequestFactory = this.a.get();
        yh1 clock = this.b.get();
        s scheduler = this.c.get();
        rv0 adLoaderFactory = this.d.get();
        return new mv0<>(adRequestFactory, clock, scheduler, adLoaderFactory);
    }
}
