/*
 * Adapts a zzdxn to pu1: bytes are read by index through zzfe, and size is forwarded unchanged.
 */
package ads.loading;

import com.google.android.gms.internal.ads.zzdxn;

public final class qu1 implements pu1 {
    public final zzdxn a;

    public qu1(zzdxn source) {
        this.a = source;
    }

    @Override
    public final byte a(int index) {
        return a.zzfe(index);
    }

    @Override
    public final int size() {
        return a.size();
    }
}
