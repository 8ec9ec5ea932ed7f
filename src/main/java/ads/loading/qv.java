/*
 * Builds and holds the provider graph for one ad load, wiring providers from the rv module, its c2
 * field, the n10 request data and the uh0 settings. The constructor creates every ix1 in
 * dependency order, wraps most of them with xw1.a, and uses ex1 builders to gather per-event
 * contributions into sets. Each set then feeds an aggregate such as r40, k40, y40, b40 or r50. The
 * vh0 accessors read from these providers, and qu0.b reads a, b, c, i, l and k to hook up the
 * load's listeners. Accessors f, g, k and n build a new object on every call.
 */
package ads.loading;

import android.content.Context;
import android.view.View;

import com.google.android.gms.internal.ads.zzdly;

import java.util.Set;

import org.json.JSONObject;

public final class qv extends vh0 {

    /**
     * Module that supplies shared providers through static rv accessors and through its c2 field.
     */
    public final rv K0;

    /**
     * Source of the request and signals; g and v read it through m10 and o10, and k() reads it
     * through m10, o10 and p10.
     */
    public final n10 c;

    /**
     * Passed to most of the helper factories (sa0, pa0, fa0, ma0, oa0 and others) and read
     * directly in k() through d.b().
     */
    public final uh0 d;

    /**
     * Created before the constructor body runs, so it is ready when y20.a and x20.a receive it.
     */
    public final u20 a = new u20();

    /**
     * Created before the constructor body runs; it is read only when s is built.
     */
    public final xi0 b = new xi0();

    /**
     * Used only when E0 is built.
     */
    public final s20 e;

    /**
     * Used only when D0 is built.
     */
    public final z30 f;

    /**
     * Provider of the i91 signals taken from c; most later providers read the signals through it.
     */
    public ix1<i91> g;

    public ix1 h;

    public ix1<y80<o40>> i;

    public ix1<i9> j;

    public ix1<JSONObject> k;

    public ix1<x72> l;

    public ix1<nx> m;

    public ix1<gx> n;

    public ix1<qx> o;

    public ix1<Set<y80<o40>>> p;

    public ix1<jr> q;

    public ix1<vi0> r;

    public ix1<y80<o40>> s;

    /**
     * Set of o40 contributions that u combines into the r40 returned by a().
     */
    public ix1<Set<y80<o40>>> t;

    public ix1<r40> u;

    public ix1<p91> v;

    public ix1<View> w;

    public ix1<ex> x;

    public ix1<y80<c40>> y;

    public ix1<pk0> z;

    public ix1<y80<p40>> A;

    public ix1<Set<y80<h60>>> B;

    public ix1<c60> C;

    public ix1<y80<p40>> D;

    public ix1<y80<p40>> E;

    public ix1<Set<y80<p40>>> F;

    /**
     * Set of p40 contributions that H aggregates into the k40 returned by d().
     */
    public ix1<Set<y80<p40>>> G;

    public ix1<k40> H;

    public ix1<gb0> I;

    public ix1<Set<y80<c40>>> J;

    public ix1<bi> K;

    public ix1<View> L;

    public ix1<kb0> M;

    public ix1<y80<c40>> N;

    /**
     * Set of c40 contributions that P aggregates into the y40 returned by b(); qu0.b hands that
     * y40 to its uu0 listener.
     */
    public ix1<Set<y80<c40>>> O;

    public ix1<y40> P;

    public ix1<y80<wb2>> Q;

    /**
     * Set of wb2 contributions that S aggregates into the b40 returned by c().
     */
    public ix1<Set<y80<wb2>>> R;

    public ix1<b40> S;

    public ix1<g90> T;

    public ix1<y80<d90>> U;

    public ix1<Set<y80<d90>>> V;

    public ix1<c90> W;

    public ix1<y80<j50>> X;

    public ix1<y80<j50>> Y;

    public ix1<eb0> Z;

    public ix1<y80<j50>> a0;

    public ix1<y80<j50>> b0;

    /**
     * Set of j50 contributions aggregated into d0, whose i50 is passed on by the f, g, k and n
     * accessors alike.
     */
    public ix1<Set<y80<j50>>> c0;

    public ix1<i50> d0;

    public ix1<r10> e0;

    public ix1<y80<g.f.b.b.a.w.a.m>> f0;

    public ix1<Set<y80<g.f.b.b.a.w.a.m>>> g0;

    public ix1<y80<g.f.b.b.a.w.a.m>> h0;

    /**
     * Set of m contributions aggregated into j0, the r50 returned by i(); j0 also feeds v0 and I0.
     */
    public ix1<Set<y80<g.f.b.b.a.w.a.m>>> i0;

    public ix1<r50> j0;

    public ix1<Set<y80<g.f.b.b.a.n.a>>> k0;

    public ix1<n90> l0;

    public ix1<y80<w60>> m0;

    public ix1<Set<y80<w60>>> n0;

    public ix1<v60> o0;

    public ix1<Set<y80<l40>>> p0;

    public ix1<g40> q0;

    public ix1<ib0> r0;

    public ix1<Set<y80<r80>>> s0;

    public ix1<Set<y80<r80>>> t0;

    public ix1<u80> u0;

    public ix1<ua0> v0;

    public ix1<rh0> w0;

    public ix1<y80<g5>> x0;

    /**
     * Holds the single g5 contribution from x0; z0 aggregates it, and l() returns the result.
     */
    public ix1<Set<y80<g5>>> y0;

    public ix1<i90> z0;

    public ix1<Set<y80<c82>>> A0;

    public ix1<Set<y80<c82>>> B0;

    public ix1<x80> C0;

    public ix1<xh> D0;

    public ix1<g.f.b.b.a.w.d> E0;

    public ix1<y80<s60>> F0;

    public ix1<Set<y80<s60>>> G0;

    public ix1<r60> H0;

    public ix1<ji0> I0;

    /**
     * Built from the same providers, in the same order, that n() passes to yu0, but held through
     * xw1.a instead of rebuilt on each call.
     */
    public ix1<au0> J0;

    /**
     * The uu argument is ignored; construction is the same as with the three-argument form.
     */
    public qv(rv module, n10 n, uh0 uh, uu marker) {
        this(module, n, uh);
    }

    public qv(rv module, n10 n, uh0 uh) {
        this.K0 = module;
        this.c = n;
        this.d = uh;
        this.e = new s20();
        this.f = new z30();
        // g is assigned first because most later providers take it as input.
        this.g = m10.a(this.c);
        // Each factory receives fields assigned above it, so moving an assignment below a field
        // that reads it would pass a null field into that factory.
        this.h = xw1.a(i30.a(rv.t(this.K0), this.g, ru.y(this.K0.c2)));
        this.i = xw1.a(y20.a(this.a, this.h));
        this.j = xw1.a(vx.a(ru.z(this.K0.c2)));
        this.k = xw1.a(ey.a(this.g));
        this.l = xw1.a(wx.a(this.g, ru.S(this.K0.c2), this.k, ci0.a()));
        this.m = xw1.a(mx.a(rv.u(this.K0), this.l));
        // The raw ix1 casts make the shared fc1 and hc1 providers fit the typed factory
        // parameters.
        this.n = xw1.a(ux.a(this.l, this.j, (ix1) fc1.a()));
        this.o = xw1.a(rx.a(this.j, this.m, ru.b0(this.K0.c2), this.n, ru.W(this.K0.c2)));
        this.p = xw1.a(yx.a(this.o, (ix1) hc1.a(), this.k));
        this.q = sa0.a(this.d);
        this.r = yi0.a(this.q);
        this.s = aj0.a(this.b, this.r);
        // The two ex1.a counts match the calls that follow: two a calls for single y80 providers
        // (i and s) and three b calls for set providers (rv.w, rv.v and p). Adding a contribution
        // means raising the matching count.
        gx1 tBuilder = ex1.a(2, 3);
        tBuilder.b(rv.w(this.K0));
        tBuilder.b(rv.v(this.K0));
        tBuilder.a(this.i);
        tBuilder.b(this.p);
        tBuilder.a(this.s);
        this.t = tBuilder.c();
        this.u = xw1.a(u40.a(this.t));
        this.v = o10.a(this.c);
        this.w = pa0.a(this.d);
        this.x = xw1.a(hx.a(rv.u(this.K0), this.v, this.g, rv.x(this.K0), this.w, ru.X(this.K0.c2)));
        this.y = o20.a(this.x, (ix1) hc1.a());
        this.z = xw1.a(sk0.a(rv.y(this.K0), ru.T(this.K0.c2), this.g, rv.u(this.K0)));
        this.A = xw1.a(v20.a(this.z, (ix1) hc1.a()));
        // Zero singles and one set, so B is built only from the module's rv.z contribution.
        gx1 bBuilder = ex1.a(0, 1);
        bBuilder.b(rv.z(this.K0));
        this.B = bBuilder.c();
        this.C = xw1.a(e60.a(this.B, this.g));
        this.D = w10.a(this.C, (ix1) hc1.a());
        this.E = n20.a(this.x, (ix1) hc1.a());
        this.F = xw1.a(tx.a(this.o, (ix1) hc1.a(), this.k));
        // Five singles (rv.D, rv.C, A, D and E) and three sets (rv.B, rv.A and F), matching
        // ex1.a(5, 3).
        gx1 gBuilder = ex1.a(5, 3);
        gBuilder.a(rv.D(this.K0));
        gBuilder.a(rv.C(this.K0));
        gBuilder.b(rv.B(this.K0));
        gBuilder.b(rv.A(this.K0));
        gBuilder.a(this.A);
        gBuilder.a(this.D);
        gBuilder.a(this.E);
        gBuilder.b(this.F);
        this.G = gBuilder.c();
        this.H = xw1.a(m40.a(this.G));
        this.I = xw1.a(jb0.a(this.H, this.g));
        this.J = fa0.a(this.d, this.I);
        this.K = ma0.a(this.d, rv.u(this.K0), rv.E(this.K0));
        this.L = da0.a(this.d);
        this.M = xw1.a(nb0.a(this.K, rv.u(this.K0), ru.O(this.K0.c2), this.L, ai0.a()));
        this.N = oa0.a(this.d, this.M, (ix1) hc1.a());
        // Four singles (rv.I, rv.F, y and N) and three sets (rv.H, rv.G and J).
        gx1 oBuilder = ex1.a(4, 3);
        oBuilder.a(rv.I(this.K0));
        oBuilder.b(rv.H(this.K0));
        oBuilder.b(rv.G(this.K0));
        oBuilder.a(rv.F(this.K0));
        oBuilder.a(this.y);
        oBuilder.b(this.J);
        oBuilder.a(this.N);
        this.O = oBuilder.c();
        this.P = xw1.a(d50.a(this.O));
        this.Q = l20.a(this.x, (ix1) hc1.a());
        gx1 rBuilder = ex1.a(3, 2);
        rBuilder.a(rv.M(this.K0));
        rBuilder.a(rv.L(this.K0));
        rBuilder.b(rv.K(this.K0));
        rBuilder.b(rv.J(this.K0));
        rBuilder.a(this.Q);
        this.R = rBuilder.c();
        this.S = xw1.a(d40.a(this.R));
        this.T = xw1.a(f90.a(this.g, rv.x(this.K0)));
        this.U = m20.a(this.T, (ix1) hc1.a());
        gx1 vBuilder = ex1.a(1, 1);
        vBuilder.b(rv.N(this.K0));
        vBuilder.a(this.U);
        this.V = vBuilder.c();
        this.W = xw1.a(e90.a(this.V));
        this.X = xw1.a(x20.a(this.a, this.h));
        this.Y = q20.b(this.x, (ix1) hc1.a());
        this.Z = xw1.a(hb0.a(rv.u(this.K0), this.q, this.g, ru.S(this.K0.c2), ai0.a()));
        this.a0 = ha0.a(this.d, this.Z);
        this.b0 = ga0.a(this.d, rv.t(this.K0), ru.S(this.K0.c2), this.g, rv.E(this.K0));
        // Eight singles and three sets, the largest builder in this graph; each added a or b call
        // needs the matching count raised.
        gx1 c0Builder = ex1.a(8, 3);
        c0Builder.a(rv.j(this.K0));
        c0Builder.a(rv.i(this.K0));
        c0Builder.a(rv.h(this.K0));
        c0Builder.b(rv.R(this.K0));
        c0Builder.b(rv.Q(this.K0));
        c0Builder.b(rv.P(this.K0));
        c0Builder.a(rv.O(this.K0));
        c0Builder.a(this.X);
        c0Builder.a(this.Y);
        c0Builder.a(this.a0);
        c0Builder.a(this.b0);
        this.c0 = c0Builder.c();
        this.d0 = xw1.a(k50.a(this.c0));
        this.e0 = xw1.a(q10.a(this.P));
        this.f0 = t20.a(this.a, this.e0);
        this.g0 = xw1.a(ay.a(this.o, (ix1) hc1.a(), this.k));
        this.h0 = ka0.a(this.d, this.Z);
        gx1 i0Builder = ex1.a(2, 2);
        i0Builder.b(rv.k(this.K0));
        i0Builder.a(this.f0);
        i0Builder.b(this.g0);
        i0Builder.a(this.h0);
        this.i0 = i0Builder.c();
        this.j0 = xw1.a(d60.a(this.i0));
        gx1 k0Builder = ex1.a(0, 1);
        k0Builder.b(rv.n(this.K0));
        this.k0 = k0Builder.c();
        this.l0 = xw1.a(t90.a(this.k0));
        this.m0 = xw1.a(w20.a(this.z, (ix1) hc1.a()));
        // One single and no sets, so n0 holds only m0.
        gx1 n0Builder = ex1.a(1, 0);
        n0Builder.a(this.m0);
        this.n0 = n0Builder.c();
        this.o0 = xw1.a(x60.a(this.n0));
        gx1 p0Builder = ex1.a(0, 1);
        p0Builder.b(rv.o(this.K0));
        this.p0 = p0Builder.c();
        this.q0 = xw1.a(new i40((ex1) this.p0));
        this.r0 = xw1.a(lb0.a(this.u));
        this.s0 = na0.a(this.r0);
        gx1 t0Builder = ex1.a(0, 1);
        t0Builder.b(this.s0);
        this.t0 = t0Builder.c();
        this.u0 = xw1.a(v80.a(this.t0));
        this.v0 = xw1.a(ta0.a(this.j0, this.u0));
        this.w0 = xw1.a(new qh0(this.P, this.g));
        this.x0 = new ja0(this.d, this.w0);
        gx1 y0Builder = ex1.a(1, 0);
        y0Builder.a(this.x0);
        this.y0 = y0Builder.c();
        this.z0 = xw1.a(new m90((ex1) this.y0));
        this.A0 = xw1.a(xx.a(this.o, (ix1) hc1.a(), this.k));
        gx1 b0Builder = ex1.a(0, 2);
        b0Builder.b(rv.p(this.K0));
        b0Builder.b(this.A0);
        this.B0 = b0Builder.c();
        this.C0 = xw1.a(z80.a(rv.t(this.K0), this.B0, this.g));
        this.D0 = xw1.a(y30.a(this.f, rv.t(this.K0), ru.S(this.K0.c2), this.g, ru.A(this.K0.c2)));
        this.E0 = xw1.a(r20.a(this.e, rv.t(this.K0), this.D0));
        this.F0 = qa0.a(this.d, ru.b0(this.K0.c2));
        gx1 g0Builder = ex1.a(1, 1);
        g0Builder.b(rv.q(this.K0));
        g0Builder.a(this.F0);
        this.G0 = g0Builder.c();
        this.H0 = xw1.a(t60.a(this.G0));
        // I0 reads the aggregates built above (S, P, j0, C0, o, E0, u, D0 and H0), so it has to
        // stay after all of them.
        this.I0 = xw1.a(si0.a(this.S, this.P, rv.r(this.K0), this.j0, rv.s(this.K0), ru.b0(this.K0.c2), this.C0, this.o, this.E0, this.u, this.D0, ru.X(this.K0.c2), this.H0));
        // Same ten providers and order that n() uses for yu0.
        this.J0 = xw1.a(new du0(this.S, this.H, this.P, this.d0, this.q0, rv.s(this.K0), this.l0, this.j0, this.z0, this.o0));
    }

    /**
     * Returns the shared r40 from u; qu0.b registers its cx adapter listener on this object.
     */
    @Override
    public final r40 a() {
        return this.u.get();
    }

    @Override
    public final y40 b() {
        return this.P.get();
    }

    @Override
    public final b40 c() {
        return this.S.get();
    }

    @Override
    public final k40 d() {
        return this.H.get();
    }

    @Override
    public final c90 e() {
        return this.W.get();
    }

    /**
     * Builds a new dv0 on each call from the current provider values; g() passes the same eight
     * values, in the same order, to xu0.
     */
    @Override
    public final dv0 f() {
        return
                new dv0(
                        this.S.get(),
                        this.H.get(),
                        this.P.get(),
                        this.d0.get(),
                        (z60) rv.s(this.K0).get(),
                        this.j0.get(),
                        this.l0.get(),
                        this.o0.get());
    }

    @Override
    public final xu0 g() {
        return
                new xu0(
                        this.S.get(),
                        this.H.get(),
                        this.P.get(),
                        this.d0.get(),
                        (z60) rv.s(this.K0).get(),
                        this.j0.get(),
                        this.l0.get(),
                        this.o0.get());
    }

    @Override
    public final ji0 h() {
        return this.I0.get();
    }

    @Override
    public final r50 i() {
        return this.j0.get();
    }

    @Override
    public final ua0 j() {
        return this.v0.get();
    }

    /**
     * Builds a new th0 on each call. m10.b(this.c) is read three times: once inside w00, once
     * inside x30 and once as its own argument. The kb0 from M is wrapped through la0, zzdly.zzah
     * and l80.
     */
    @Override
    public final th0 k() {
        return
                xh0.a(
                        new w00(
                                o10.b(this.c),
                                m10.b(this.c),
                                this.u.get(),
                                this.d0.get(),
                                rv.g(this.K0).l(),
                                new x30(
                                        m10.b(this.c),
                                        p10.b(this.c))),
                        (Context) rv.t(this.K0).get(),
                        this.d.b(),
                        ia0.a(this.d),
                        new l80(zzdly.zzah(
                                la0.a(
                                        this.d,
                                        this.M.get()
                                )
                        )),
                        this.q0.get(),
                        (m50) rv.r(this.K0).get(),
                        this.e0.get(),
                        m10.b(this.c),
                        (he1) ru.E(this.K0.c2).get());
    }

    @Override
    public final i90 l() {
        return this.z0.get();
    }

    @Override
    public final au0 m() {
        return this.J0.get();
    }

    /**
     * Unlike f and g, this also passes q0 and z0, and puts l0 before j0.
     */
    @Override
    public final yu0 n() {
        return
                new yu0(
                        this.S.get(),
                        this.H.get(),
                        this.P.get(),
                        this.d0.get(),
                        this.q0.get(),
                        (z60) rv.s(this.K0).get(),
                        this.l0.get(),
                        this.j0.get(),
                        this.z0.get(),
                        this.o0.get());
    }

}
