package app.splicing.layer;

import static app.sticker.ShopTestServer.clickRow;
import static app.sticker.ShopTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.PhotoEditor;
import app.editor.layer.ViewIds;
import app.imageprocess.TestPhotos;
import app.sticker.ShopTestServer;
import app.sticker.shop.adapter.PosterAdapter;

import com.android.providers.media.MediaProvider;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.stickershop.activity.PosterShopActivity;
import com.fenvaro.photos.imageprocs.ProcessingService;

import editor.panel.BackgroundFragment;
import fenvaro.app.photo.editor.effect.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The poster and splicing template panels, the poster shop they open, and the collage background. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplatePanelsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShopTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new ShopTestServer(app);
        server.syncCatalogues(app);
        ProcessingService service = Robolectric.buildService(ProcessingService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ProcessingService.class), service.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** The editor in a mode ("Poster", "Splicing", or null for a collage) on two photos. */
    private PhotoEditorActivity open(String mode) throws Exception {
        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(TestPhotos.write(app, Color.RED));
        photos.add(TestPhotos.write(app, Color.BLUE));
        PhotoEditor.Builder builder = new PhotoEditor.Builder(Robolectric.buildActivity(Activity.class).setup().get());
        builder.setImageUris(photos);
        builder.setEditorStyle(mode);
        PhotoEditor.Launcher launcher = builder.build();
        launcher.launch();
        Intent intent = shadowOf(launcher.activity).getNextStartedActivity();
        return Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().visible().get();
    }

    @Test
    public void posterPanelSwitchesTheTemplate() throws Exception {
        PhotoEditorActivity editor = open("Poster");
        waitFor(() -> editor.posterLayouts != null);
        editor.openPoster(true);
        clickRow(editor.findViewById(ViewIds.editor_poster_recycler), 1, 0);
        assertSame(editor.posterLayouts.getItem(1), editor.posterLayer.layout);
        assertEquals("file:///android_asset/posters/posterCollage2/cover2.png", editor.posterBackgroundLayer.uri);
    }

    @Test
    public void splicingPanelSwitchesTheTemplate() throws Exception {
        PhotoEditorActivity editor = open("Splicing");
        waitFor(() -> editor.splicingLayouts != null);
        editor.openSplicing(true);
        clickRow(editor.findViewById(R.id.editor_splicing_recycler), 1, 0);
        assertSame(editor.splicingLayouts.getItem(1), editor.splicingLayer.template);
    }

    /** The poster panel's shop (request 33): a downloaded template comes back and is applied. */
    @Test
    public void posterTemplateFromTheShopIsApplied() throws Exception {
        PhotoEditorActivity editor = open("Poster");
        waitFor(() -> editor.posterLayouts != null);
        editor.openPoster(true);
        editor.findViewById(ViewIds.editor_poster_shop).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PosterShopActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity shop = Robolectric.buildActivity(PosterShopActivity.class, request.intent).setup().get();
        RecyclerView list = shop.findViewById(R.id.poster_shop_recycler);
        PosterAdapter adapter = (PosterAdapter) list.getAdapter();
        waitFor(() -> adapter.items.stream().anyMatch(item -> "poster2_2.png".equals(item.getName())));
        int row = 0;
        while (!"poster2_2.png".equals(adapter.items.get(row).getName())) {
            row++;
        }
        int downloaded = row;
        clickRow(list, row, ViewIds.iv_poster_shop_download);
        waitFor(() -> adapter.items.get(downloaded).getStatus() == 2);
        clickRow(list, row, 0);
        String path = shadowOf(shop).getResultIntent().getStringExtra("posterPath");
        shadowOf(editor).receiveResult(request.intent, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
        waitFor(() -> path.equals(editor.posterBackgroundLayer.uri));
        assertTrue(new File(path).isFile());
        assertSame(editor.posterLayouts.getItem(2), editor.posterLayer.layout);
    }

    /** A photo picked as the collage's background shows in the border around the cells of the saved image. */
    @Test
    public void collageBackgroundShowsAroundTheCellsOfTheSavedImage() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File saveDir = new File(app.getFilesDir(), "saved");
        saveDir.mkdirs();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("save_path", saveDir.getPath()).commit();
        PhotoEditorActivity editor = open(null);
        waitFor(() -> editor.collageLayouts != null && editor.collageLayer.elements.get(1).bitmap != null);
        editor.collageLayer.setShapeStroke(40);
        editor.openBackground();
        Intent picked = new Intent().putStringArrayListExtra("key-select-paths",
                new ArrayList<>(List.of(TestPhotos.write(app, Color.MAGENTA).getPath())));
        ((BackgroundFragment) editor.panel).onActivityResult(1, Activity.RESULT_OK, picked);
        waitFor(() -> editor.freeBackgroundLayer != null && editor.freeBackgroundLayer.drawable != null);
        editor.save();
        waitFor(() -> !editor.busy && saveDir.list().length > 0 && BitmapFactory.decodeFile(saveDir.listFiles()[0].getPath()) != null);
        Bitmap saved = BitmapFactory.decodeFile(saveDir.listFiles()[0].getPath());
        int corner = saved.getPixel(4, 4);
        assertTrue(Integer.toHexString(corner), Color.red(corner) > 230 && Color.green(corner) < 25 && Color.blue(corner) > 230);
    }
}
