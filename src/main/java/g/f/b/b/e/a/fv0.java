/*
 * Implements u00 with a video controller that is always null, shared through the static instance
 * a.
 */
package g.f.b.b.e.a;

public final class fv0 implements u00 {
  public static final u00 a = new fv0();

  @Override
  public final bf2 getVideoController() {
    return null;
  }
}
