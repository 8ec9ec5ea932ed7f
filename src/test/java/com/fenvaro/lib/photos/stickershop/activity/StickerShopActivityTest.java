package com.fenvaro.lib.photos.stickershop.activity;

import static app.sticker.ShopTestServer.clickRow;
import static app.sticker.ShopTestServer.db;
import static app.sticker.ShopTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.sticker.ShopTestServer;
import app.sticker.entity.Sticker;
import app.sticker.poster.shop.StickerDetailFragment;
import app.sticker.poster.shop.StickerFragment;
import app.sticker.poster.shop.StickerShowFragment;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import fenvaro.app.photo.editor.effect.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J2: the sticker shop's pack list, a pack's page and its download, then a sticker of the pack from the editor's sticker panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerShopActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShopTestServer server;

    static <T> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Before
    public void setUp() throws Exception {
        server = new ShopTestServer(app);
        server.syncCatalogues(app);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void aPackDownloadedInTheShopShowsInTheStickerPanel() throws Exception {
        StickerShopActivity shop = Robolectric.buildActivity(StickerShopActivity.class).setup().get();
        RecyclerView packs = shop.findViewById(R.id.sticker_shop_list);
        waitFor(() -> packs.getAdapter().getItemCount() == 2);
        clickRow(packs, 1, 0);
        StickerDetailFragment detail = find(shop.getSupportFragmentManager().getFragments(), StickerDetailFragment.class);
        assertEquals("cats", detail.groupName);
        detail.getView().findViewById(R.id.sticker_detail_download).performClick();
        waitFor(() -> db(app, dao -> dao.getStickerGroup("cats")).isDownloaded());
        Sticker cat1 = db(app, dao -> dao.findStickerByName("cat1"));
        assertTrue(cat1.isDownloaded());
        assertEquals(Files.size(new File(ShopTestServer.ROOT, "photolib/cats/cat1.png").toPath()),
                new File(cat1.getLocalPath()).length());

        PhotoEditorActivity editor = ShopTestServer.openEditor(app);
        editor.openSticker();
        waitFor(() -> editor.findViewById(R.id.sticker_view_pager) != null);
        ViewPager pages = editor.findViewById(R.id.sticker_view_pager);
        waitFor(() -> pages.getAdapter().getCount() == 2);
        pages.setCurrentItem(1);
        StickerFragment panel = find(editor.getSupportFragmentManager().getFragments(), StickerFragment.class);
        waitFor(() -> panel.getChildFragmentManager().getFragments().stream().anyMatch(page ->
                page instanceof StickerShowFragment && "cats".equals(((StickerShowFragment) page).groupName) && page.getView() != null));
        Fragment page = panel.getChildFragmentManager().getFragments().stream().filter(f ->
                f instanceof StickerShowFragment && "cats".equals(((StickerShowFragment) f).groupName)).findFirst().get();
        RecyclerView grid = page.getView().findViewById(R.id.sticker_show_list);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        clickRow(grid, 0, 0);
        assertEquals(cat1.getLocalPath(), editor.stickerLayer.elements.get(0).getLocalPath());
    }
}
