package k.a.l1;

public final class r {

    public static final int a() {
        return s.a();
    }

    public static final int b(String propertyName, int defaultValue, int minValue, int maxValue) {
        return t.a(propertyName, defaultValue, minValue, maxValue);
    }

    public static final long c(String propertyName, long defaultValue, long minValue, long maxValue) {
        return t.b(propertyName, defaultValue, minValue, maxValue);
    }

    public static final String d(String propertyName) {
        return s.b(propertyName);
    }

    public static final boolean e(String propertyName, boolean defaultValue) {
        return t.c(propertyName, defaultValue);
    }

    /**
     * 带默认参数掩码的版本
     */
    public static int f(String propertyName, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
        return t.d(propertyName, defaultValue, minValue, maxValue, mask, marker);
    }

    /**
     * 带默认参数掩码的版本
     */
    public static long g(String propertyName, long defaultValue, long minValue, long maxValue, int mask, Object marker) {
        return t.e(propertyName, defaultValue, minValue, maxValue, mask, marker);
    }
}
