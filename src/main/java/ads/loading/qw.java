/*
 * Provider whose get() returns a new cj, cast to ej, after cx1.b checks that it is not null.
 */
package ads.loading;

public final class qw implements ww1 {

    public static ej a() {
        cj instance = new cj();
        cx1.b(instance, "Cannot return null from a non-@Nullable @Provides method");
        return (ej) instance;
    }

    @Override
    public final Object get() {
        return a();
    }

}
