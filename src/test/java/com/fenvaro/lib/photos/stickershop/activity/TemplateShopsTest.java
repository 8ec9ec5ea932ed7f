/*
 * Robolectric tests of the free background, poster and splicing shops, each opened from its editor
 * panel. Before each test a new AppUser and ShopTestServer are made and the catalogues synced, and
 * afterwards the server is closed. Each test imports two photos, opens the editor from a home
 * entry and chooses a panel category. It then calls buy, which opens the shop, downloads the named
 * item, picks it and returns to the editor. The test waits until the editor has applied the item,
 * saves, and checks the saved pixels for the item's colour.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import static app.splicing.layer.LayoutModesTest.assertColor;
import static app.splicing.layer.LayoutModesTest.category;
import static app.splicing.layer.LayoutModesTest.open;
import static app.splicing.layer.LayoutModesTest.photos;
import static app.splicing.layer.LayoutModesTest.shows;
import static kx.photo.editor.effect.AppUser.await;
import static kx.photo.editor.effect.AppUser.tap;
import static kx.photo.editor.effect.AppUser.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.ViewIds;
import app.sticker.ShopTestServer;
import app.sticker.entity.ShopItem;
import app.sticker.shop.adapter.FreeStickerAdapter;
import app.sticker.shop.adapter.HotPosterAdapter;
import app.sticker.shop.adapter.PosterAdapter;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import fenvaro.app.photo.editor.effect.R;

import java.io.File;
import java.util.List;
import java.util.function.Function;

import kx.photo.editor.effect.AppUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The free background, poster and splicing shops as their editor panels open them: the user
 * downloads an item of the shop server's catalogue, picks it, and the editor uses it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateShopsTest {
    private AppUser user;
    private ShopTestServer server;

    @Before
    public void setUp() throws Exception {
        user = new AppUser();
        // The server is bound to the app so that the shops' downloads and catalogue syncs reach
        // it.
        server = new ShopTestServer(user.app);
        server.syncCatalogues(user.app);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Opens the panel's shop, downloads the server's item in its list (the adapter's items) and picks it;
     * returns to the editor, which receives the shop's result.
     */
    private void buy(PhotoEditorActivity editor, int shopButton, int list, Function<Object, List<? extends ShopItem>> items,
            String name, int download) throws Exception {
        tap(editor.findViewById(shopButton));
        // user.next returns whichever shop activity the button started, so one helper serves all
        // three shops.
        Activity shop = user.next(editor);
        RecyclerView rows = shop.findViewById(list);
        // Each shop's adapter keeps its items in its own field, and the caller's function picks
        // out that list; the list is kept, not copied, so the waits below see its later contents.
        List<? extends ShopItem> shown = items.apply(rows.getAdapter());
        // The catalogue loads asynchronously, so the test waits until the named item is present
        // before searching for it.
        await(name + " in the shop", () -> shown.stream().anyMatch(item -> name.equals(item.getName())));
        int row = 0;
        // A linear scan for the item's row; it stops because the wait above proved the item is in
        // the list.
        while (!name.equals(shown.get(row).getName())) {
            row++;
        }
        // The lambdas below need an effectively final copy of row.
        int downloaded = row;
        await("its row", () -> rows.findViewHolderForAdapterPosition(downloaded) != null);
        // The download control is a view inside the row, separate from the row itself.
        tap(rows.findViewHolderForAdapterPosition(row).itemView.findViewById(download));
        // Waits for the item's status to reach 2, the value this helper treats as downloaded.
        await(name + " downloaded", () -> shown.get(downloaded).getStatus() == 2);
        // Tapping the downloaded row picks the item and ends the shop with its result.
        tapItem(rows, row);
        user.back(shop);
    }

    @Test
    public void freeBackgroundFromTheShopIsInTheSavedFile() throws Exception {
        photos(user, 2);
        PhotoEditorActivity editor = open(user, R.id.ll_home_free, 2);
        // Category 1 is the free panel, whose shop button and OK button are used below.
        category(editor, 1);
        buy(editor, ViewIds.editor_free_shop, R.id.free_shop_recycler, adapter -> ((FreeStickerAdapter) adapter).items,
                "paper1.png", ViewIds.iv_free_shop_download);
        // The background is drawn only once its image has loaded from the downloaded file.
        await("the background", () -> editor.freeBackgroundLayer.drawable != null);
        // The OK button confirms the background in the free panel before the save.
        tap(editor.findViewById(ViewIds.editor_freeOk));
        Bitmap saved = user.save(editor);
        // shop-server/photolib/paper1.png: a cream
        assertColor(0xFFFFF8E1, saved.getPixel(4, 4));
    }

    @Test
    public void posterTemplateFromTheShopIsInTheSavedFile() throws Exception {
        photos(user, 2);
        PhotoEditorActivity editor = open(user, R.id.poster_btn, 2);
        // The poster templates load asynchronously, and the item from the shop is matched against
        // them below.
        await("the poster's templates", () -> editor.posterLayouts != null);
        category(editor, 0);
        buy(editor, ViewIds.editor_poster_shop, R.id.poster_shop_recycler, adapter -> ((PosterAdapter) adapter).items,
                "poster2_2.png", ViewIds.iv_poster_shop_download);
        // the shop's template is the catalogue's third, on the third layout
        await("the template", () -> editor.posterLayer.layout == editor.posterLayouts.getItem(2)
                && editor.posterBackgroundLayer.uri.endsWith("poster2_2.png") && editor.posterBackgroundLayer.drawable != null);
        // The background's uri is a file on the device, which shows that the template was
        // downloaded and not only referenced.
        assertTrue(new File(editor.posterBackgroundLayer.uri).isFile());
        // shop-server/photolib/poster2_2.png: an indigo
        assertTrue(shows(user.save(editor), 0xFF5C6BC0));
    }

    @Test
    public void splicingTemplateFromTheShopSavesThePhotosInIt() throws Exception {
        photos(user, 2);
        PhotoEditorActivity editor = open(user, R.id.ll_home_splicing, 2);
        await("the splicing's templates", () -> editor.splicingLayouts != null);
        category(editor, 0);
        // The splicing shop uses the same list id and download control as the poster shop, with
        // its own adapter type.
        buy(editor, R.id.editor_splicing_shop, R.id.poster_shop_recycler, adapter -> ((HotPosterAdapter) adapter).items,
                "splicing2_2.png", ViewIds.iv_poster_shop_download);
        // Waits for the third layout and for both imported photos to be decoded into the
        // template's two elements.
        await("the template's photos", () -> editor.splicingLayer.template == editor.splicingLayouts.getItem(2)
                && editor.splicingLayer.elements.get(0).bitmap != null && editor.splicingLayer.elements.get(1).bitmap != null);
        Bitmap saved = user.save(editor);
        // the photos through the windows of shop-server/photolib/splicing2_2.png, a red frame
        assertTrue(shows(saved, Color.RED) && shows(saved, Color.BLUE) && shows(saved, 0xFFEF5350));
    }
}
