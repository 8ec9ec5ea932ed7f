/*
 * Empty Glide library module that registers no components or options itself.
 */
package app.sticker.glide;

public class XmlRequestOptions extends com.bumptech.glide.module.LibraryGlideModule {
}
