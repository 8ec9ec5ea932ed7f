/*
 * Wires a graph of ix1 providers for one child of a gv parent. Shared providers come from the
 * parent and its n2 field, and per-instance ones come from the dz module c and the n10 module d.
 * The constructor assigns the provider fields in dependency order, so each expression reads only
 * fields already set above it. The overridden accessors then call get() on those fields, and f, g,
 * i, k and l build fresh result objects from several providers on every call. Only s0 is filled in
 * after creation, to close a dependency loop.
 */
package g.f.b.b.e.a;

import android.content.Context;
import android.view.View;

import com.google.android.gms.internal.ads.zzdly;

import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public final class fv extends zy {
  /**
   * Parent graph, kept so the accessors and l() can reach its providers at call time, not just
   * during construction.
   */
  public final gv I0;
  /**
   * One u20 instance is handed to y20, x20 and t20 in the constructor, so those three factories
   * share it.
   */
  public final u20 a = new u20();
  /**
   * Passed only to aj0 when building s.
   */
  public final xi0 b = new xi0();
  public final dz c;
  public final n10 d;
  public final s20 e;
  public final z30 f;
  public ix1<i91> g_4;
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
  public ix1<Set<y80<o40>>> t;
  public ix1<r40> u;
  public ix1<p91> v;
  public ix1<View> w;
  public ix1<ex> x;
  public ix1<y80<c40>> y;
  public ix1<Set<y80<c40>>> z;
  public ix1<y40> A;
  public ix1<y80<wb2>> B;
  public ix1<Set<y80<wb2>>> C;
  public ix1<b40> D;
  public ix1<l00> E;
  public ix1<y80<p40>> F;
  public ix1<pk0> G;
  public ix1<y80<p40>> H;
  public ix1<Set<y80<h60>>> I;
  public ix1<c60> J;
  public ix1<y80<p40>> K;
  public ix1<y80<p40>> L;
  public ix1<Set<y80<p40>>> M;
  public ix1<Set<y80<p40>>> N;
  public ix1<k40> O;
  public ix1<g90> P;
  public ix1<y80<d90>> Q;
  public ix1<Set<y80<d90>>> R;
  public ix1<c90> S;
  public ix1<y80<s50>> T;
  public ix1<Set<y80<s50>>> U;
  public ix1<n50> V;
  public ix1<n00> W;
  public ix1<y80<j50>> X;
  public ix1<r10> Y;
  public ix1<y80<g.f.b.b.a.w.a.m_2>> Z;
  public ix1<Set<y80<g.f.b.b.a.w.a.m_2>>> a0;
  public ix1<r50> b0;
  public ix1<Set<y80<g.f.b.b.a.n_2.a>>> c0;
  public ix1<n90> d0;
  public ix1<y80<w60>> e0;
  public ix1<Set<y80<w60>>> f0;
  public ix1<v60> g0;
  public ix1<Set<y80<j50>>> h0;
  public ix1<y80<j50>> i0;
  public ix1<y80<j50>> j0;
  public ix1<y80<j50>> k0;
  public ix1<Set<y80<j50>>> l0;
  public ix1<i50> m0;
  public ix1<String> n0;
  public ix1<x30> o0;
  public ix1<w00> p0;
  public ix1<h91> q0;
  public ix1<u00> r0;
  public ix1<lw0> s0;
  public ix1 t0;
  public ix1<wy> u0;
  public ix1<Set<y80<c82>>> v0;
  public ix1<bi> w0;
  public ix1<s00> x0;
  public ix1<y80<c82>> y0;
  public ix1<Set<y80<c82>>> z0;
  public ix1<Set<y80<c82>>> A0;
  public ix1<x80> B0;
  public ix1<xh> C0;
  public ix1<g.f.b.b.a.w.d> D0;
  public ix1<y80<s60>> E0;
  public ix1<Set<y80<s60>>> F0;
  public ix1<r60> G0;
  public ix1<ji0> H0;

  public fv(gv parent, n10 d, dz c) {
    this.I0 = parent;
    this.c = c;
    this.d = d;
    this.e = new s20();
    this.f = new z30();
    // Provider built from d and fed to many factories below, so it must be assigned first.
    this.g_4 = m10.a(d);
    // h is assigned inside this expression and read again later by x20 for X.
    this.i = xw1.a(y20.a(this.a, this.h = xw1.a(i30.a(gv.g(parent), this.g_4, ru.y(parent.n2)))));
    this.j = xw1.a(vx.a(ru.z(parent.n2)));
    this.k = xw1.a(ey.a(this.g_4));
    this.l = xw1.a(wx.a(this.g_4, ru.S(parent.n2), this.k, zz.a()));
    this.m = xw1.a(mx.a(gv.I(parent), this.l));
    this.n = xw1.a(ux.a(this.l, this.j, (ix1) fc1.a()));
    this.p = xw1.a(yx.a(this.o = xw1.a(rx.a(this.j, this.m, ru.b0(parent.n2), this.n, ru.W(parent.n2))), (ix1) hc1.a(), this.k));
    // q is assigned here and reused for r, E and the az factory, so this line must stay ahead of
    // them.
    this.s = aj0.a(this.b, this.r = yi0.a(this.q = new uz(c)));
    // The two arguments match the calls below: two a() calls add single y80 providers (i, s) and
    // three b() calls add Set providers (parent K, J and p).
    gx1 o40SetBuilder = ex1.a(2, 3);
    o40SetBuilder.b(gv.K(parent));
    o40SetBuilder.b(gv.J(parent));
    o40SetBuilder.a(this.i);
    o40SetBuilder.b(this.p);
    o40SetBuilder.a(this.s);
    // t holds the combined set; u wraps it and backs both a() and the w00 factory.
    this.u = xw1.a(u40.a(this.t = o40SetBuilder.c()));
    this.v = o10.a(d);
    this.w = new hz(c);
    this.y = o20.a(this.x = xw1.a(hx.a(gv.I(parent), this.v, this.g_4, gv.L(parent), this.w, ru.X(parent.n2))), (ix1) hc1.a());
    gx1 c40SetBuilder = ex1.a(2, 2);
    c40SetBuilder.a(gv.O(parent));
    c40SetBuilder.b(gv.N(parent));
    c40SetBuilder.b(gv.M(parent));
    c40SetBuilder.a(this.y);
    // Sized (2, 2): O and y arrive via a(), N and M via b().
    this.A = xw1.a(d50.a(this.z = c40SetBuilder.c()));
    this.B = l20.a(this.x, (ix1) hc1.a());
    gx1 wb2SetBuilder = ex1.a(3, 2);
    wb2SetBuilder.a(gv.S(parent));
    wb2SetBuilder.a(gv.R(parent));
    wb2SetBuilder.b(gv.Q(parent));
    wb2SetBuilder.b(gv.P(parent));
    wb2SetBuilder.a(this.B);
    this.D = xw1.a(d40.a(this.C = wb2SetBuilder.c()));
    this.E = xw1.a(new o00(gv.I(parent), this.q, this.g_4, ru.S(parent.n2)));
    this.F = new nz(c, this.E);
    this.H = xw1.a(v20.a(this.G = xw1.a(sk0.a(gv.T(parent), ru.T(parent.n2), this.g_4, gv.I(parent))), (ix1) hc1.a()));
    gx1 h60SetBuilder = ex1.a(0, 1);
    h60SetBuilder.b(gv.U(parent));
    this.K = w10.a(this.J = xw1.a(e60.a(this.I = h60SetBuilder.c(), this.g_4)), (ix1) hc1.a());
    this.L = n20.a(this.x, (ix1) hc1.a());
    this.M = xw1.a(tx.a(this.o, (ix1) hc1.a(), this.k));
    gx1 p40SetBuilder = ex1.a(6, 3);
    p40SetBuilder.a(gv.Y(parent));
    p40SetBuilder.a(gv.X(parent));
    p40SetBuilder.b(gv.W(parent));
    p40SetBuilder.b(gv.V(parent));
    p40SetBuilder.a(this.F);
    p40SetBuilder.a(this.H);
    p40SetBuilder.a(this.K);
    p40SetBuilder.a(this.L);
    p40SetBuilder.b(this.M);
    // Sized (6, 3): Y, X, F, H, K and L are single entries, while W, V and M are sets.
    this.O = xw1.a(m40.a(this.N = p40SetBuilder.c()));
    this.Q = m20.a(this.P = xw1.a(f90.a(this.g_4, gv.L(parent))), (ix1) hc1.a());
    gx1 d90SetBuilder = ex1.a(1, 1);
    d90SetBuilder.b(gv.h(parent));
    d90SetBuilder.a(this.Q);
    this.S = xw1.a(e90.a(this.R = d90SetBuilder.c()));
    this.T = v10.a(this.J, (ix1) hc1.a());
    gx1 s50SetBuilder = ex1.a(1, 1);
    s50SetBuilder.b(gv.i(parent));
    s50SetBuilder.a(this.T);
    this.V = xw1.a(p50.a(this.U = s50SetBuilder.c()));
    this.W = xw1.a(q00.a(this.g_4, this.O, this.V));
    this.X = xw1.a(x20.a(this.a, this.h));
    this.Z = t20.a(this.a, this.Y = xw1.a(q10.a(this.A)));
    gx1 m2SetBuilder = ex1.a(1, 1);
    m2SetBuilder.b(gv.j(parent));
    m2SetBuilder.a(this.Z);
    this.b0 = xw1.a(d60.a(this.a0 = m2SetBuilder.c()));
    gx1 n2SetBuilder = ex1.a(0, 1);
    n2SetBuilder.b(gv.k(parent));
    this.d0 = xw1.a(t90.a(this.c0 = n2SetBuilder.c()));
    this.e0 = xw1.a(w20.a(this.G, (ix1) hc1.a()));
    gx1 w60SetBuilder = ex1.a(1, 0);
    w60SetBuilder.a(this.e0);
    this.g0 = xw1.a(x60.a(this.f0 = w60SetBuilder.c()));
    this.h0 = new kz(c, this.W);
    this.i0 = new mz(c, this.E);
    this.j0 = new lz(c, gv.g(parent), ru.S(parent.n2), this.g_4, gv.n(parent));
    this.k0 = q20.b(this.x, (ix1) hc1.a());
    // Eight single entries (G, F, E, B, i0, j0, X, k0) and four sets (r, q, p, h0), matching the
    // (8, 4) arguments.
    gx1 j50SetBuilder = ex1.a(8, 4);
    j50SetBuilder.a(gv.G(parent));
    j50SetBuilder.a(gv.F(parent));
    j50SetBuilder.a(gv.E(parent));
    j50SetBuilder.b(gv.r(parent));
    j50SetBuilder.b(gv.q(parent));
    j50SetBuilder.b(gv.p(parent));
    j50SetBuilder.a(gv.B(parent));
    j50SetBuilder.b(this.h0);
    j50SetBuilder.a(this.i0);
    j50SetBuilder.a(this.j0);
    j50SetBuilder.a(this.X);
    j50SetBuilder.a(this.k0);
    // The built set is cast to ex1 because ez takes that type; l() builds the same contributions
    // eagerly.
    this.m0 = new ez(c, (ex1) (this.l0 = j50SetBuilder.c()));
    this.o0 = w30.a(this.g_4, (p10) (this.n0 = p10.a(d)));
    p20 w00Factory = (p20) (this.p0 = p20.a(this.v, this.g_4, this.u, this.m0, gv.s(parent), this.o0));
    this.q0 = new gz(c);
    this.r0 = new jz(c);
    // Created empty because the az factory needs s0, while what fills it depends on u0, which
    // depends on az.
    this.s0 = new uw1<>();
    az wyFactory = (az) (this.t0 = new az(w00Factory, gv.g(parent), this.q0, this.w, this.q, this.r0, gv.t(parent), this.S, this.s0, ru.b0(parent.n2)));
    this.u0 = new iz(c, wyFactory);
    // Closes the loop: s0 is filled with a kw0 built from u0, so s0 must not be read before this
    // line runs.
    uw1.a(this.s0, new kw0(gv.g(parent), gv.u(parent), gv.n(parent), this.u0));
    this.v0 = new pz(c, this.W);
    oz biFactory = (oz) (this.w0 = new oz(c, gv.I(parent), gv.n(parent)));
    this.x0 = xw1.a(new v00(biFactory));
    this.y0 = new sz(c, this.x0, (ix1) hc1.a());
    this.z0 = xw1.a(xx.a(this.o, (ix1) hc1.a(), this.k));
    gx1 c82SetBuilder = ex1.a(1, 3);
    c82SetBuilder.b(gv.v(parent));
    c82SetBuilder.b(this.v0);
    c82SetBuilder.a(this.y0);
    c82SetBuilder.b(this.z0);
    // Sized (1, 3): only y0 is a single entry, and v, v0 and z0 are sets.
    this.A0 = c82SetBuilder.c();
    this.B0 = xw1.a(z80.a(gv.g(parent), this.A0, this.g_4));
    this.C0 = xw1.a(y30.a(this.f, gv.g(parent), ru.S(parent.n2), this.g_4, ru.A(parent.n2)));
    this.D0 = xw1.a(r20.a(this.e, gv.g(parent), this.C0));
    this.E0 = new rz(c, gv.w(parent));
    gx1 s60SetBuilder = ex1.a(1, 1);
    s60SetBuilder.b(gv.x(parent));
    s60SetBuilder.a(this.E0);
    this.G0 = xw1.a(t60.a(this.F0 = s60SetBuilder.c()));
    // Assigned last because it reads D, A, b0, B0, o, D0, u, C0 and G0, all of which are set
    // above.
    this.H0 = xw1.a(si0.a(this.D, this.A, gv.y(parent), this.b0, gv.z(parent), ru.b0(parent.n2), this.B0, this.o, this.D0, this.u, this.C0, ru.X(parent.n2), this.G0));
  }

  @Override
  public final r40 a() {
    return this.u.get();
  }

  @Override
  public final y40 b() {
    return this.A.get();
  }

  @Override
  public final b40 c() {
    return this.D.get();
  }

  @Override
  public final k40 d() {
    return this.O.get();
  }

  @Override
  public final c90 e() {
    return this.S.get();
  }

  @Override
  public final dv0 f() {
    // Each call builds a new dv0 from the current D, O, A, b0, d0 and g0 values, a fresh l()
    // result and the parent's z provider.
    return new dv0(this.D.get(), this.O.get(), this.A.get(), l(), (z60) gv.z(this.I0).get(), this.b0.get(), this.d0.get(), this.g0.get());
  }

  @Override
  public final xu0 g() {
    // Takes exactly the same eight arguments as f() but returns an xu0.
    return new xu0(this.D.get(), this.O.get(), this.A.get(), l(), (z60) gv.z(this.I0).get(), this.b0.get(), this.d0.get(), this.g0.get());
  }

  @Override
  public final ji0 h() {
    return this.H0.get();
  }

  @Override
  public final wy i() {
    // Rebuilds the wy path of t0 and u0 eagerly, constructing w00 and x30 directly from d instead
    // of going through p0 and o0, and passing s0 through xw1.b.
    return iz.a(this.c, az.a(new w00(o10.b(this.d), m10.b(this.d), this.u.get(), l(), gv.C(this.I0).l(), new x30(m10.b(this.d), p10.b(this.d))), (Context) gv.g(this.I0).get(), gz.a(this.c), hz.a(this.c), this.c.b(), jz.a(this.c), tb0.b(gv.H(this.I0)), this.S.get(), xw1.b(this.s0), (Executor) ru.b0(this.I0.n2).get()));
  }

  @Override
  public final x80 j() {
    return this.B0.get();
  }

  @Override
  public final kv0 k() {
    // Combines the D, O, S, B0 and o values through jv0 rather than a constructor.
    return jv0.a(this.D.get(), this.O.get(), this.S.get(), this.B0.get(), this.o.get());
  }

  /**
   * Eager counterpart of the j50 set built in the constructor, taking each contribution's current
   * value in the same order and passing the result to ez with module c.
   */
  public final i50 l() {
    dz module = this.c;
    // 12 matches the number of additions below: eight through b() and four through c().
    bg1 builder1 = zzdly.zzdy(12);
    builder1.b((y80) gv.G(this.I0).get());
    bg1 builder3 = (eg1) builder1;
    builder3.b((y80) gv.F(this.I0).get());
    bg1 builder5 = (eg1) builder3;
    builder5.b((y80) gv.E(this.I0).get());
    bg1 builder7 = (eg1) builder5;
    // c() adds a whole group (parent D, b80, t70 and kz output), matching the set entries of the
    // provider version; b() adds one y80.
    builder7.c(gv.D(this.I0));
    bg1 builder9 = (eg1) builder7;
    builder9.c(b80.b(gv.C(this.I0)));
    bg1 builder11 = (eg1) builder9;
    builder11.c(t70.b(gv.C(this.I0)));
    bg1 builder13 = (eg1) builder11;
    builder13.b((y80) gv.B(this.I0).get());
    bg1 builder15 = (eg1) builder13;
    builder15.c(kz.a(this.c, this.W.get()));
    bg1 builder17 = (eg1) builder15;
    builder17.b(mz.a(this.c, this.E.get()));
    bg1 builder19 = (eg1) builder17;
    // Builds the lz entry from the parent context, the n2 G value through ju, d's m10 value and
    // the parent A value.
    builder19.b(lz.a(this.c, (Context) gv.g(this.I0).get(), ju.a(ru.G(this.I0.n2)), m10.b(this.d), v30.b(gv.A(this.I0))));
    bg1 builder21 = (eg1) builder19;
    builder21.b((y80<j50>) this.X.get());
    bg1 builder23 = (eg1) builder21;
    builder23.b(q20.a(this.x.get(), hc1.b()));
    return ez.a(module, ((eg1) builder23).f());
  }

  /**
   * Delegates all wiring to the three-argument constructor; the uu argument is not passed on.
   */
  public fv(gv parent, n10 d, dz c, uu marker) {
    this(parent, d, c);
  }

}
