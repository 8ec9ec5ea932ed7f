/* Part of the RenderScript stand-in (see RenderScript.java): an n x n convolution, edges clamped. */
package androidx.renderscript;

final class Convolution {
    private Convolution() {
    }

    static void apply(Allocation in, Allocation out, float[] k, int n) {
        int w = in.type.x, h = in.type.y, r = n / 2;
        int[] src = in.pixels, dst = out.pixels;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float sr = 0, sg = 0, sb = 0;
                for (int j = -r; j <= r; j++) {
                    int yy = Math.min(h - 1, Math.max(0, y + j));
                    for (int i = -r; i <= r; i++) {
                        int xx = Math.min(w - 1, Math.max(0, x + i));
                        int c = src[yy * w + xx];
                        float f = k[(j + r) * n + (i + r)];
                        sr += ((c >> 16) & 0xff) * f;
                        sg += ((c >> 8) & 0xff) * f;
                        sb += (c & 0xff) * f;
                    }
                }
                int a = src[y * w + x] & 0xff000000;
                dst[y * w + x] = a | (clamp(sr) << 16) | (clamp(sg) << 8) | clamp(sb);
            }
        }
    }

    static int clamp(float v) {
        return v < 0 ? 0 : (v > 255 ? 255 : Math.round(v));
    }
}
