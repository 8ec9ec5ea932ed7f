package kx.photo.editor.effect.bridge;

import static app.sticker.ShopTestServer.clickRow;
import static app.sticker.ShopTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.sticker.ShopTestServer;

import com.fenvaro.lib.photos.gallery.library.activitys.CGallerySelectActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import fenvaro.app.photo.editor.effect.R;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J11: the editor's sticker panel opens the picker through the bridge loaded by name; the photo becomes a sticker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerShopCallbackImplTest {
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

    @Test
    public void photoTabOpensThePickerAndThePickedPhotoBecomesASticker() throws Exception {
        PhotoEditorActivity editor = ShopTestServer.openEditor(app);
        editor.openSticker();
        waitFor(() -> editor.findViewById(R.id.sticker_tab_list) != null);
        RecyclerView tabs = editor.findViewById(R.id.sticker_tab_list);
        clickRow(tabs, 0, R.id.sticker_tab_item_photo);
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(CGallerySelectActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("key-max-picked", 0));

        Intent picked = new Intent().putStringArrayListExtra("key-select-paths", new ArrayList<>(Collections.singletonList("/photos/cat.jpg")));
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, picked);
        waitFor(() -> editor.stickerLayer != null && !editor.stickerLayer.elements.isEmpty());
        assertEquals(2, editor.stickerLayer.elements.get(0).getType());
        assertEquals("/photos/cat.jpg", editor.stickerLayer.elements.get(0).getLocalPath());
    }
}
