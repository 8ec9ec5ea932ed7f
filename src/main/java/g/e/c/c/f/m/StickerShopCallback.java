/*
 * Shop integration contract: initialize with a Context, give a request code, and open the sticker
 * picker.
 */
package g.e.c.c.f.m;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

public interface StickerShopCallback {

    void init(Context context);

    int getRequestCode();

    void openStickerPicker(Activity activity, Fragment fragment, int requestCode, int color);
}
