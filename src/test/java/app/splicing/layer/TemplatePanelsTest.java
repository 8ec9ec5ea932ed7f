/*
 * Checks two category-bar panels of the photo editor as a user reaches them. Each test opens the
 * poster or the free layout from Home with two picked photos, using LayoutModesTest's helpers, and
 * taps a panel entry. It then checks either the editor's layer state or the colour of the saved
 * file.
 */
package app.splicing.layer;

import static app.splicing.layer.LayoutModesTest.assertColor;
import static app.splicing.layer.LayoutModesTest.category;
import static app.splicing.layer.LayoutModesTest.open;
import static app.splicing.layer.LayoutModesTest.photos;
import static kx.photo.editor.effect.AppUser.await;
import static kx.photo.editor.effect.AppUser.tap;
import static kx.photo.editor.effect.AppUser.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.ViewIds;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import fenvaro.app.photo.editor.effect.R;

import kx.photo.editor.effect.AppUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The poster's template panel and the free layout's background panel, from their category bar entries. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplatePanelsTest {

    @Test
    public void posterPanelSwitchesTheTemplate() throws Exception {
        AppUser user = new AppUser();
        photos(user, 2);
        PhotoEditorActivity editor = open(user, R.id.poster_btn, 2);
        // The assert below indexes posterLayouts, so the test waits until the list is loaded.
        await("the poster's templates", () -> editor.posterLayouts != null);
        category(editor, 0);
        tapItem(editor.findViewById(ViewIds.editor_poster_recycler), 1);
        // No await follows the tap, so the layout and the background uri must already have
        // switched when tapItem returns; the very same object, not an equal copy, is expected.
        assertSame(editor.posterLayouts.getItem(1), editor.posterLayer.layout);
        assertEquals("file:///android_asset/posters/posterCollage2/cover2.png", editor.posterBackgroundLayer.uri);
    }

    /** A background of the panel's catalogue, kept with the panel's OK, is in the saved file. */
    @Test
    public void freeBackgroundFromThePanelIsInTheSavedFile() throws Exception {
        AppUser user = new AppUser();
        photos(user, 2);
        PhotoEditorActivity editor = open(user, R.id.ll_home_free, 2);
        await("the photos", () -> editor.freeLayer.elements.size() == 2 && editor.freeLayer.elements.get(1).bitmap != null);
        // Entry 1 of the free layout's category bar opens the background panel under test.
        category(editor, 1);
        RecyclerView backgrounds = editor.findViewById(ViewIds.editor_free_recycler);
        // after the colour entry, the catalogue's bundled backgrounds: the second is frees/colors/green.png
        await("the backgrounds", () -> backgrounds.getAdapter().getItemCount() > 2);
        tapItem(backgrounds, 2);
        await("the background", () -> editor.freeBackgroundLayer.drawable != null);
        AppUser.screenshot(editor, "free-background");
        // The save follows the panel's OK. The corner pixel, 4 pixels in, must match the green
        // within assertColor's tolerance of under 12 levels per channel.
        tap(editor.findViewById(ViewIds.editor_freeOk));
        Bitmap saved = user.save(editor);
        assertColor(0xFF66BB6A, saved.getPixel(4, 4));
    }
}
