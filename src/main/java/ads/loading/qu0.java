/*
 * Loads an ad through the adapter held in an mq0 component and builds the objects that follow that
 * load. Method a loads at once when the adapter's d() is true. Otherwise it registers an su0
 * callback on the listener, calls the adapter's n(...) and returns without loading. Method b asks
 * the wh0 provider for a vh0 graph, hooks the graph's listeners to the adapter and to the
 * component's listener, and returns the graph's k() result. The static e does the load itself.
 */
package ads.loading;

import android.content.Context;

import com.google.android.gms.internal.ads.zzdfa;

import java.util.concurrent.Executor;

public final class qu0 implements oq0 {
    public final Executor b;
    public final wh0 c;
    public final Context a;

    public qu0(
            Context context,
            Executor executor,
            wh0 adapterProvider
    ) {
        this.a = context;
        this.b = executor;
        this.c = adapterProvider;
    }

    public static Executor c(qu0 dispatcher) {
        return dispatcher.b;
    }

    /**
     * Static forwarder to e that ignores its dispatcher argument.
     */
    public static void d(qu0 dispatcher, p91 request, i91 signals, mq0 component) {
        e(request, signals, component);
    }

    @Override
    public final void a(p91 request, i91 signals, mq0 component)
            throws zzdfa {
        // When d() is false the adapter first goes through n(...), which gets the listener cast to
        // lg and the signals string; this path does not load.
        if (!((aa1) component.b).d()) {
            ((vr0) component.c).f9(
                    new su0(
                            this, request, signals, component
                    )
            );

            ((aa1) component.b).n(
                    this.a,
                    request.a.a.d,
                    null,
                    (lg) component.c,
                    signals.s.toString()
            );

            return;
        }
        e(request, signals, component);
    }

    @Override
    public final Object b(
            p91 request,
            i91 signals,
            mq0 component) {
        vh0 response = this.c.d(
                new n10(request, signals, component.a),
                new uh0(
                        new pu0(component)
                )
        );
        // The cx listener wrapping the adapter runs on the executor given to the constructor.
        response.a().E0(
                new cx((aa1) component.b),
                this.b
        );

        y40 dispatcher = response.b();
        b40 bus = response.c();
        r50 metrics = response.i();
        i90 timer = response.l();

        ((vr0) component.c).e9(new uu0(
                this,
                metrics,
                bus,
                dispatcher,
                timer
        ));
        return response.k();
    }

    public static void e(
            p91 request,
            i91 signals,
            mq0<aa1, vr0>
                    component) {

        // Any exception from s(...) is logged with the adapter's description and swallowed, so
        // callers of a and d never see a load failure.
        try {
            component.b.s(
                    request.a.a.d,
                    signals.s.toString()
            );
        } catch (Exception exception) {
            String adapterName = String.valueOf(component.a);
            xm.d(adapterName.length() != 0 ? "Fail to load ad from adapter ".concat(adapterName) : new String("Fail to load ad from adapter "), exception);
        }
    }

}
