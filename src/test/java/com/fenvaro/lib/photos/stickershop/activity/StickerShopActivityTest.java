/*
 * Robolectric test of the sticker shop reached from the editor's sticker panel. It starts a
 * ShopTestServer for the app and syncs its catalogues, imports one photo, opens it through the
 * gallery button and switches the editor to category 5, the sticker panel. In the shop it opens
 * the second pack and slows the server so that the download's progress text can be read on each
 * poll of await. It then returns to the panel, finds the pack's page by its group name, places the
 * pack's first sticker and compares its local file with the one the shop database records.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import static app.splicing.layer.LayoutModesTest.category;
import static app.splicing.layer.LayoutModesTest.open;
import static app.splicing.layer.LayoutModesTest.photos;
import static kx.photo.editor.effect.AppUser.await;
import static kx.photo.editor.effect.AppUser.tap;
import static kx.photo.editor.effect.AppUser.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.sticker.ShopTestServer;
import app.sticker.entity.Sticker;
import app.sticker.poster.shop.StickerFragment;
import app.sticker.poster.shop.StickerShowFragment;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import fenvaro.app.photo.editor.effect.R;

import java.util.ArrayList;
import java.util.List;

import kx.photo.editor.effect.AppUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sticker shop from the editor's sticker panel: a pack's page, its download and its progress, then a sticker of the pack. */
@RunWith(RobolectricTestRunner.class)
public class StickerShopActivityTest {
    /**
     * Created inside the test and closed by tearDown after it.
     */
    private ShopTestServer server;

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void aPackDownloadShowsItsRisingProgressThenItsStickersInThePanel() throws Exception {
        AppUser user = new AppUser();
        server = new ShopTestServer(user.app);
        server.syncCatalogues(user.app);
        photos(user, 1);
        PhotoEditorActivity editor = open(user, R.id.gallery_btn, 1);
        category(editor, 5);
        tap(editor.findViewById(R.id.sticker_shop));
        StickerShopActivity shop = user.next(editor);
        RecyclerView packs = shop.findViewById(R.id.sticker_shop_list);
        // The shop lists the server's two packs once the catalogue has loaded into the list's
        // adapter.
        await("the packs", () -> packs.getAdapter().getItemCount() == 2);
        // Tapping the second pack's row opens that pack's page, whose download button and progress
        // text are looked up in the shop activity.
        tapItem(packs, 1);
        // the pack's two files come slowly enough for its page to show the progress after the first
        server.bytesPer50Ms = 8;
        TextView progress = shop.findViewById(R.id.sticker_detail_download_progress);
        tap(shop.findViewById(R.id.sticker_detail_download));
        List<String> shown = new ArrayList<>();
        // Each poll records the progress text before checking for the completed message, so shown
        // collects every reading seen during the download.
        await("the pack's download", () -> {
            shown.add(progress.getText().toString());
            return shop.getString(R.string.sticker_download_completed).equals(progress.getText().toString());
        });
        // On failure the message lists every reading, showing which steps of progress were seen.
        assertTrue(shown.toString(), shown.contains("50%"));

        // the page's close, then the shop's back arrow, lead back to the panel, which has the pack
        tap(shop.findViewById(R.id.sticker_detail_close));
        // The shop's back arrow is the ImageButton that AppUser.find locates inside the toolbar.
        tap(AppUser.find(shop.findViewById(R.id.sticker_shop_toolbar), ImageButton.class));
        user.back(shop);
        ViewPager pages = editor.findViewById(R.id.sticker_view_pager);
        // After the download the panel's pager has a second page, for the new pack.
        await("the pack's page", () -> pages.getAdapter().getCount() == 2);
        pages.setCurrentItem(1);
        StickerFragment panel = (StickerFragment) editor.panel;
        // The pack's page is found among the panel's child fragments by its group name "cats";
        // get() throws if no such page exists.
        Fragment page = panel.getChildFragmentManager().getFragments().stream().filter(f ->
                f instanceof StickerShowFragment && "cats".equals(((StickerShowFragment) f).groupName)).findFirst().get();
        RecyclerView grid = page.getView().findViewById(R.id.sticker_show_list);
        await("the pack's stickers", () -> grid.getAdapter().getItemCount() == 2);
        tapItem(grid, 0);
        // The sticker's local path is read from the shop database, which the download filled.
        Sticker cat1 = ShopTestServer.db(user.app, dao -> dao.findStickerByName("cat1"));
        assertEquals(cat1.getLocalPath(), editor.stickerLayer.elements.get(0).getLocalPath());
    }
}
