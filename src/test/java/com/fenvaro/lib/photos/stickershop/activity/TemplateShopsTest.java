package com.fenvaro.lib.photos.stickershop.activity;

import static app.sticker.ShopTestServer.clickRow;
import static app.sticker.ShopTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.ViewIds;
import app.sticker.ShopTestServer;
import app.sticker.entity.StickerBase;
import app.sticker.shop.adapter.FreeStickerAdapter;
import app.sticker.shop.adapter.HotPosterAdapter;
import app.sticker.shop.adapter.PosterAdapter;

import fenvaro.app.photo.editor.effect.R;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J3 to J5: the free background, poster and splicing shops as their editor panels open them (request 33). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateShopsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShopTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new ShopTestServer(app);
        server.syncCatalogues(app);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** The row of the server's item, once the list holds it. */
    private static int rowOf(List<? extends StickerBase> items, String name) throws Exception {
        waitFor(() -> items.stream().anyMatch(item -> name.equals(item.getName())));
        for (int i = 0; ; i++) {
            if (name.equals(items.get(i).getName())) {
                return i;
            }
        }
    }

    private static Intent panelIntent(String groupName) {
        return new Intent().putExtra("selectPosition", 1).putExtra("groupName", groupName).putExtra("selectPath", "old.png");
    }

    @Test
    public void freeBackgroundShopDownloadsABackgroundAndHandsBackItsFile() throws Exception {
        Activity shop = Robolectric.buildActivity(FreeBackgroundActivity.class, panelIntent(null)).setup().get();
        RecyclerView list = shop.findViewById(R.id.free_shop_recycler);
        FreeStickerAdapter adapter = (FreeStickerAdapter) list.getAdapter();
        int row = rowOf(adapter.items, "paper1.png");
        clickRow(list, row, ViewIds.iv_free_shop_download);
        waitFor(() -> adapter.items.get(row).getStatus() == 2);
        clickRow(list, row, 0);
        Intent result = shadowOf(shop).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        assertEquals(row + 1, result.getIntExtra("freePosition", 0));
        assertTrue(new File(result.getStringExtra("freePath")).isFile());
        assertTrue(shop.isFinishing());
    }

    @Test
    public void posterShopDownloadsATemplateAndHandsBackItsFile() throws Exception {
        Activity shop = Robolectric.buildActivity(PosterShopActivity.class, panelIntent("posterCollage2")).setup().get();
        RecyclerView list = shop.findViewById(R.id.poster_shop_recycler);
        PosterAdapter adapter = (PosterAdapter) list.getAdapter();
        int row = rowOf(adapter.items, "poster2_2.png");
        clickRow(list, row, ViewIds.iv_poster_shop_download);
        waitFor(() -> adapter.items.get(row).getStatus() == 2);
        clickRow(list, row, 0);
        Intent result = shadowOf(shop).getResultIntent();
        assertEquals(row + 1, result.getIntExtra("posterPosition", 0));
        assertTrue(new File(result.getStringExtra("posterPath")).isFile());
    }

    @Test
    public void splicingShopDownloadsATemplateAndHandsBackItsFile() throws Exception {
        Activity shop = Robolectric.buildActivity(SplicingShopActivity.class, panelIntent("splicingCollage2")).setup().get();
        RecyclerView list = shop.findViewById(R.id.poster_shop_recycler);
        HotPosterAdapter adapter = (HotPosterAdapter) list.getAdapter();
        int row = rowOf(adapter.items, "splicing2_2.png");
        clickRow(list, row, ViewIds.iv_poster_shop_download);
        waitFor(() -> adapter.items.get(row).getStatus() == 2);
        clickRow(list, row, 0);
        Intent result = shadowOf(shop).getResultIntent();
        assertEquals(row + 1, result.getIntExtra("posterPosition", 0));
        assertTrue(result.getBooleanExtra("splicingClick", false));
        assertTrue(new File(result.getStringExtra("splicingPath")).isFile());
    }
}
