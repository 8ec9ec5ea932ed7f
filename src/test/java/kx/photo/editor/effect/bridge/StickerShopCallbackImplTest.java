/*
 * Robolectric test that opens the editor from one photo through the gallery button, using
 * LayoutModesTest's helpers, and switches to category 5. In the sticker panel it taps the photo
 * item of the first tab, picks one photo in the picker that opens and returns. It then waits until
 * the editor's sticker layer holds an element, and checks that element's type and local path.
 */
package kx.photo.editor.effect.bridge;

import static app.splicing.layer.LayoutModesTest.category;
import static app.splicing.layer.LayoutModesTest.open;
import static app.splicing.layer.LayoutModesTest.photos;
import static kx.photo.editor.effect.AppUser.await;
import static kx.photo.editor.effect.AppUser.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import fenvaro.app.photo.editor.effect.R;

import java.io.File;

import app.ui.common.AppUtils;
import kx.photo.editor.effect.AppUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sticker panel's photo tab opens the picker through the bridge loaded by name; the photo picked becomes a sticker. */
@RunWith(RobolectricTestRunner.class)
public class StickerShopCallbackImplTest {

    @Test
    public void photoTabOpensThePickerAndThePickedPhotoBecomesASticker() throws Exception {
        AppUser user = new AppUser();
        // Only one photo is created, so both the editor and the sticker use photo0.jpg.
        photos(user, 1);
        PhotoEditorActivity editor = open(user, R.id.gallery_btn, 1);
        category(editor, 5);
        RecyclerView tabs = editor.findViewById(R.id.sticker_tab_list);
        // The tab row's first holder appears only after layout, so the test waits for it before
        // tapping.
        await("the tabs", () -> tabs.findViewHolderForAdapterPosition(0) != null);
        tap(tabs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sticker_tab_item_photo));
        Activity picker = user.next(editor);
        AppUser.pick(picker, 1);
        user.back(picker);
        // The sticker layer may still be null before the pick is applied, hence the null check
        // inside the wait.
        await("the sticker", () -> editor.stickerLayer != null && !editor.stickerLayer.elements.isEmpty());
        assertEquals(2, editor.stickerLayer.elements.get(0).getType());
        // The expected path is the picked file under AppUtils.dcimPath, Camera/photo0.jpg.
        assertEquals(new File(AppUtils.dcimPath, "Camera/photo0.jpg").getPath(), editor.stickerLayer.elements.get(0).getLocalPath());
    }
}
