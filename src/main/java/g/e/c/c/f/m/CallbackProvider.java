/*
 * Abstract supplier of a StickerShopCallback; subclasses choose the instance getCallback returns.
 */
package g.e.c.c.f.m;

public abstract class CallbackProvider {
    public abstract StickerShopCallback getCallback();
}
