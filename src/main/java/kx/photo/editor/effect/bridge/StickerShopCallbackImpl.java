package kx.photo.editor.effect.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import g.e.c.c.f.m.StickerShopCallback;
import gallery.launcher.GalleryLauncher;

/**
 * The shops' bridge to the app, created by name through g.e.c.c.f.m.b: the "update app" button of
 * the sticker shop and the photo picker of the sticker and dual exposure panels.
 */
public class StickerShopCallbackImpl implements StickerShopCallback {

    /**
     * Opens the app's page in the store, when a store is installed.
     */
    @Override
    public void init(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * The update dialog's icon: -1, none, so the layout's own image stays.
     */
    @Override
    public int getRequestCode() {
        return -1;
    }

    /**
     * Opens the gallery picker for one item of the media type; the fragment gets the result under
     * requestCode, with the path in "key-select-paths".
     */
    @Override
    public void openStickerPicker(Activity activity, Fragment fragment, int requestCode, int mediaType) {
        GalleryLauncher.LaunchBuilder builder = new GalleryLauncher.LaunchBuilder(activity, "cgallery.intent.action.SELECT");
        builder.setFragment(fragment);
        builder.setRequestCode(requestCode);
        builder.setMaxPicked(1);
        builder.setMediaType(mediaType);
        builder.build().start();
    }
}
