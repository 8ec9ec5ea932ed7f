/*
 * CallbackProvider that StickerShopCallbackUtil loads by name; it creates one
 * StickerShopCallbackImpl and returns that same instance on every call.
 */
package g.e.c.c.f.m;

import kx.photo.editor.effect.bridge.StickerShopCallbackImpl;

public final class b extends CallbackProvider{

    public final StickerShopCallback callback = new StickerShopCallbackImpl();

    @Override
    public StickerShopCallback getCallback() {
        return callback;
    }
}
