package gallery.album.ui;

import static kx.photo.editor.effect.AppUser.await;
import static kx.photo.editor.effect.AppUser.find;
import static kx.photo.editor.effect.AppUser.idle;
import static kx.photo.editor.effect.AppUser.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.widget.BaseGridItem;
import com.fenvaro.lib.cgallery.widget.NumberKeyBoard;
import com.fenvaro.lib.cgallery.widget.SlideShowViewPager;
import com.fenvaro.lib.photos.gallery.library.activitys.CGalleryActivity;
import com.fenvaro.lib.photos.gallery.library.activitys.CGalleryDetailActivity;
import com.fenvaro.lib.photos.gallery.library.activitys.PermissionActivity;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import fenvaro.app.photo.editor.effect.R;
import kx.photo.editor.effect.AppUser;
import kx.photo.editor.effect.activity.HomeActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Predicate;

import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.gallery.adapter.BaseMediaAdapter;
import app.gallery.adapter.TimeLineSelectAdapter;

/** The gallery's screens as a user reaches them from Home: its toolbar's "share" opens the gallery, its buttons the pickers. */
@RunWith(RobolectricTestRunner.class)
public class GalleryScreensTest {
    private static final String EDITOR = "com.fenvaro.lib.photos.editor.PhotoEditorActivity";
    private AppUser user;
    private Uri a, b, t;

    @Before
    public void setUp() throws Exception {
        user = new AppUser();
        a = user.photo("Camera", "a.jpg", 64, 48, Color.RED);
        b = user.photo("Camera", "b.jpg", 64, 48, Color.BLUE);
        t = user.photo("Trip", "t.jpg", 64, 48, Color.GREEN);
    }

    /** Home's toolbar "share" opens the gallery at its photo timeline. */
    private CGalleryActivity gallery() throws Exception {
        HomeActivity home = user.home();
        tap(home.findViewById(R.id.action_share));
        CGalleryActivity gallery = user.next(home);
        RecyclerView timeline = gallery.findViewById(R.id.cgallery_timeline_recyclerView);
        await("the timeline", () -> timeline.getAdapter() != null && timeline.getAdapter().getItemCount() > 0);
        return gallery;
    }

    /** Scrolls the list, as a user does, to the first item whose view matches, and returns that view, or null. */
    private static View item(RecyclerView list, Predicate<View> match) throws Exception {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            int position = i;
            // Scrolls again while the list is still settling after a change.
            await("item " + position, () -> list.findViewHolderForAdapterPosition(position) != null || scroll(list, position));
            View view = list.findViewHolderForAdapterPosition(position).itemView;
            if (match.test(view)) return view;
        }
        return null;
    }

    private static boolean scroll(RecyclerView list, int position) {
        list.scrollToPosition(position);
        return false;
    }

    /** The grid cell that shows the photo. */
    private static View cell(RecyclerView list, Uri photo) throws Exception {
        View[] cell = new View[1];
        await("a cell that shows " + photo, () -> (cell[0] = item(list, view -> {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(view);
            Object item = holder instanceof TimeLineSelectAdapter.BaseViewHolder ? ((TimeLineSelectAdapter.BaseViewHolder) holder).getItem()
                    : holder instanceof BaseMediaAdapter.MediaViewHolder ? ((BaseMediaAdapter.MediaViewHolder) holder).getBoundItem() : null;
            return item instanceof MediaItem && photo.equals(((MediaItem) item).getUri());
        })) != null);
        return cell[0];
    }

    /** Selects photo a in the list, taps the button that brings it back, confirms, waits until it is in Camera again, and goes Back. */
    private void bringBack(Activity gallery, RecyclerView list, int button) throws Exception {
        longPress(cell(list, a));
        tap(gallery.findViewById(button));
        confirm();
        await("a back in Camera", () -> bucket("Camera").equals(albumOf("Camera/a.jpg")));
        gallery.onBackPressed();
        idle();
    }

    /** In the album tab, long-presses the album to select it and taps the button of the selection bar. */
    private static void selectAlbum(Activity gallery, String album, int button) throws Exception {
        selectTab(gallery, R.id.cgallery_action_album);
        longPress(album(gallery, album));
        tap(gallery.findViewById(button));
    }

    /** Opens the recycle bin from the album tab and returns its list once it holds the one binned photo. */
    private static RecyclerView bin(Activity gallery) throws Exception {
        tap(gallery.findViewById(R.id.cgallery_album_delete_layout));
        RecyclerView bin = gallery.findViewById(R.id.cgallery_recycleBin_recyclerView);
        await("the bin", () -> bin.getAdapter() != null && bin.getAdapter().getItemCount() == 1);
        return bin;
    }

    /** The album cell with the title. */
    private static View album(RecyclerView list, String title) throws Exception {
        return item(list, view -> title.equals(text(view, R.id.cgallery_album_item_title)));
    }

    /** The album cell with the title in the album tab, among its main albums or the others. */
    private static View album(Activity activity, String title) throws Exception {
        View album = album((RecyclerView) activity.findViewById(R.id.cgallery_album_recycler_view), title);
        return album != null ? album : album((RecyclerView) activity.findViewById(R.id.cgallery_more_album_recycler_view), title);
    }

    /** The album tab's albums as a user reads them, each title with its count. */
    private static String albums(Activity activity) throws Exception {
        StringBuilder albums = new StringBuilder();
        for (int id : new int[]{R.id.cgallery_album_recycler_view, R.id.cgallery_more_album_recycler_view}) {
            item(activity.findViewById(id), view -> albums.append(text(view, R.id.cgallery_album_item_title)).append(' ')
                    .append(text(view, R.id.cgallery_album_item_count)).append(", ") == null);
        }
        return albums.toString();
    }

    private static void awaitAlbums(Activity activity, String albums) throws Exception {
        try {
            await("the albums " + albums, () -> albums(activity).contains(albums));
        } catch (AssertionError timeout) {
            assertEquals(albums, albums(activity));
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void longPress(View view) {
        assertTrue(view.isShown());
        view.performLongClick();
        idle();
    }

    /** Taps the positive button of the question that comes up. */
    private static void confirm() throws Exception {
        await("a question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static void selectTab(Activity gallery, int id) {
        tap(gallery.findViewById(R.id.cgallery_main_bottom_navigation).findViewById(id));
    }

    /** The album (bucket) name of the media store's row for the file that ends with the path. */
    private String albumOf(String path) {
        try (Cursor row = user.app.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"bucket_display_name", "bucket_id"}, "_data LIKE ?", new String[]{"%/" + path}, null)) {
            return row.moveToFirst() ? row.getString(0) + "#" + row.getInt(1) : null;
        }
    }

    private String bucket(String folder) {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return folder + "#" + new File(dcim, folder).getPath().toLowerCase().hashCode();
    }

    /** A finger put down at (x0, y0) of the window, moved to (x1, y1) in one step, and lifted there. */
    private static void drag(Activity activity, float x0, float y0, float x1, float y1) {
        long time = android.os.SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y0, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, x1, y1, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** A swipe toward the side where the first tab has no page leaves it in place, and pull-to-refresh stays on. */
    @Test
    public void pullToRefreshStaysOnAfterASwipeThatKeepsThePage() throws Exception {
        CGalleryActivity gallery = gallery();
        View refresh = gallery.findViewById(R.id.swipeRefreshLayout);
        await("the first load", () -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) refresh).isRefreshing());
        View pager = gallery.findViewById(R.id.cgallery_main_view_pager);
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float y = at[1] + pager.getHeight() / 2f;
        drag(gallery, at[0] + 20, y, at[0] + 220, y);
        idle();
        assertTrue(refresh.isEnabled());
    }

    /** The timeline's scroll bar dragged past its end in one move and let go: the list is at its last photo, and it shows. */
    @Test
    public void scrollBarDraggedPastTheEndShowsTheLastPhoto() throws Exception {
        for (int i = 0; i < 40; i++) {
            user.photo("Trip", "m" + i + ".jpg", 64, 48, Color.GREEN);
        }
        CGalleryActivity gallery = gallery();
        RecyclerView timeline = gallery.findViewById(R.id.cgallery_timeline_recyclerView);
        View thumb = ((com.fenvaro.lib.cgallery.widget.ScrollBar) gallery.findViewById(R.id.scrollbar_lay)).getScrollbar();
        int[] at = new int[2];
        thumb.getLocationInWindow(at);
        float x = at[0] + thumb.getWidth() / 2f, y = at[1] + thumb.getHeight() / 2f;
        drag(gallery, x, y, x, y + 2 * timeline.getHeight());
        int last = timeline.getAdapter().getItemCount() - 1;
        await("the last photo shown", () -> {
            RecyclerView.ViewHolder cell = timeline.findViewHolderForAdapterPosition(last);
            android.graphics.drawable.Drawable shown = cell == null ? null : ((BaseGridItem) cell.itemView).thumbnail.getDrawable();
            if (shown instanceof android.graphics.drawable.TransitionDrawable) {
                shown = ((android.graphics.drawable.TransitionDrawable) shown).getDrawable(1);
            }
            return shown instanceof android.graphics.drawable.BitmapDrawable;
        });
    }

    /** The toolbar's collage opens the collage picker; the bottom bar switches tabs; a long press selects, and the title counts the selection; an album opens its photos. */
    @Test
    public void tabsSelectionAndAlbum() throws Exception {
        CGalleryActivity gallery = gallery();
        tap(gallery.findViewById(R.id.cgallery_action_collage));
        assertEquals("cgallery.intent.action.COLLAGE", shadowOf(gallery).getNextStartedActivity().getAction());
        RecyclerView timeline = gallery.findViewById(R.id.cgallery_timeline_recyclerView);
        longPress(cell(timeline, a));
        assertEquals("1 selected", ((TextView) gallery.findViewById(R.id.cgallery_selected_top_title)).getText().toString());
        tap(cell(timeline, b));
        assertEquals("2 selected", ((TextView) gallery.findViewById(R.id.cgallery_selected_top_title)).getText().toString());
        tap(gallery.findViewById(R.id.cgallery_selected_top_cancel));

        selectTab(gallery, R.id.cgallery_action_album);
        awaitAlbums(gallery, "All 3, Camera 2, Favorites 0, Trip 1, ");
        tap(album(gallery, "Camera"));
        RecyclerView children = gallery.findViewById(R.id.cgallery_album_children_recyclerView);
        await("Camera's photos", () -> children.getAdapter() != null && children.getAdapter().getItemCount() == 2);
        gallery.onBackPressed();
        idle();
        selectTab(gallery, R.id.cgallery_action_gallery);
        assertTrue(timeline.isShown());
    }

    /** Copy and move, from the selection bar's "more" menu into an album that the picker offers: the rows land in that album. */
    @Test
    public void copyAndMoveCarryTheAlbum() throws Exception {
        CGalleryActivity gallery = gallery();
        RecyclerView timeline = gallery.findViewById(R.id.cgallery_timeline_recyclerView);
        for (int id : new int[]{R.id.cgallery_action_add2album, R.id.cgallery_action_move2Album}) {
            longPress(cell(timeline, id == R.id.cgallery_action_add2album ? a : b));
            tap(gallery.findViewById(R.id.cgallery_selected_botttom_more));
            user.tapMenuItem(id);
            Activity picker = user.next(gallery);
            tap(album(picker.findViewById(R.id.cgallery_picker_album_recyclerView), "Trip"));
            user.back(picker);
        }
        selectTab(gallery, R.id.cgallery_action_album);
        // The copy keeps its photo's date, which "All" counts once, as the gallery's timeline does.
        awaitAlbums(gallery, "Camera 1, Favorites 0, Trip 3, ");
        assertEquals(bucket("Trip"), albumOf("Trip/a.jpg"));
        assertEquals(bucket("Trip"), albumOf("Trip/b.jpg"));
        assertEquals(bucket("Camera"), albumOf("Camera/a.jpg"));
        assertEquals(null, albumOf("Camera/b.jpg"));
    }

    /** A renamed album's rows carry the new name, and a photo restored from the bin goes back to its own album. */
    @Test
    public void renameAndRestoreKeepTheAlbums() throws Exception {
        CGalleryActivity gallery = gallery();
        selectAlbum(gallery, "Trip", R.id.cgallery_selected_bottom_rename);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.cgallery_dialog_rename_edit)).setText("Holiday");
        tap(dialog.findViewById(R.id.cgallery_input_name_confirm));
        await("the renamed album", () -> bucket("Holiday").equals(albumOf("Holiday/t.jpg")));

        selectTab(gallery, R.id.cgallery_action_gallery);
        RecyclerView timeline = gallery.findViewById(R.id.cgallery_timeline_recyclerView);
        longPress(cell(timeline, a));
        tap(gallery.findViewById(R.id.cgallery_selected_bottom_delete));
        confirm();
        await("a in the bin", () -> albumOf("Camera/a.jpg") == null);

        selectTab(gallery, R.id.cgallery_action_album);
        RecyclerView bin = bin(gallery);
        BaseGridItem binned = (BaseGridItem) cell(bin, a);
        assertEquals("15 days left", binned.daysLeftText.getText().toString());
        bringBack(gallery, bin, R.id.cgallery_recycleBin_recover);
        awaitAlbums(gallery, "All 3, Camera 2, Favorites 0, Holiday 1, ");
    }

    /** Deleting an album bins its photos and no others. */
    @Test
    public void trashingAnAlbumBinsOnlyItsPhotos() throws Exception {
        CGalleryActivity gallery = gallery();
        selectAlbum(gallery, "Trip", R.id.cgallery_selected_bottom_delete);
        confirm();
        await("Trip in the bin", () -> albumOf("Trip/t.jpg") == null);
        assertEquals(bucket("Camera"), albumOf("Camera/a.jpg"));
        assertEquals(bucket("Camera"), albumOf("Camera/b.jpg"));
        cell(bin(gallery), t);
    }

    /** A photo moved to the private album and back out leaves the album counts as they were, with one "Camera". */
    @Test
    public void hideAndUnhideKeepTheAlbumCounts() throws Exception {
        // An earlier visit set the private album's PIN.
        PreferenceManager.getDefaultSharedPreferences(user.app).edit().putString("key_prefs_private_password", "1234").commit();
        CGalleryActivity gallery = gallery();
        longPress(cell(gallery.findViewById(R.id.cgallery_timeline_recyclerView), a));
        tap(gallery.findViewById(R.id.cgallery_selected_botttom_more));
        user.tapMenuItem(R.id.cgallery_action_add2private);
        confirm();
        await("a hidden", () -> albumOf("Camera/a.jpg") == null);

        selectTab(gallery, R.id.cgallery_action_album);
        awaitAlbums(gallery, "All 2, Camera 1, Favorites 0, Trip 1, ");
        tap(gallery.findViewById(R.id.cgallery_album_privacy_layout));
        type(gallery, "1234");
        RecyclerView hidden = gallery.findViewById(R.id.cgallery_private_recyclerView);
        await("the private album", () -> hidden.getAdapter() != null && hidden.getAdapter().getItemCount() == 1);
        bringBack(gallery, hidden, R.id.cgallery_private_decryption);
        awaitAlbums(gallery, "All 3, Camera 2, Favorites 0, Trip 1, ");
    }

    private static void type(Activity activity, String digits) {
        NumberKeyBoard keyBoard = activity.findViewById(R.id.cgallery_private_pinLockView);
        for (char c : digits.toCharArray()) {
            for (int i = 0; i < keyBoard.getChildCount(); i++) {
                Button key = (Button) keyBoard.getChildAt(i);
                if (key.getText().toString().equals(String.valueOf(c))) tap(key);
            }
        }
    }

    /**
     * The private album from the album tab: the first PIN and e-mail open it and one Back leaves it; then the PIN
     * opens it and the recovery form mails the PIN, and its send button stays off for the two minutes after.
     */
    @Test
    public void privateAlbumPinAndPasswordMail() throws Exception {
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort()).withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        smtp.start();
        System.setProperty("gallery.smtp.host", "127.0.0.1");
        System.setProperty("gallery.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        try {
            CGalleryActivity gallery = gallery();
            selectTab(gallery, R.id.cgallery_action_album);
            tap(gallery.findViewById(R.id.cgallery_album_privacy_layout));
            type(gallery, "1234");
            ((EditText) gallery.findViewById(R.id.cgallery_mail)).setText("owner@example.org");
            ((EditText) gallery.findViewById(R.id.cgallery_confirm_mail)).setText("owner@example.org");
            tap(gallery.findViewById(R.id.btn_confirm));
            View hideLayer = gallery.findViewById(R.id.cgallery_private_hide_layer);
            assertFalse(hideLayer.isShown());
            gallery.onBackPressed();
            idle();
            assertEquals(null, gallery.findViewById(R.id.cgallery_private_pinLockView));
            assertFalse(gallery.isFinishing());

            tap(gallery.findViewById(R.id.cgallery_album_privacy_layout));
            type(gallery, "0000");
            assertTrue(gallery.findViewById(R.id.cgallery_private_hide_layer).isShown());
            type(gallery, "1234");
            assertFalse(gallery.findViewById(R.id.cgallery_private_hide_layer).isShown());
            gallery.onBackPressed();
            idle();

            for (int round = 0; round < 2; round++) {
                tap(gallery.findViewById(R.id.cgallery_album_privacy_layout));
                tap(gallery.findViewById(R.id.cgallery_retrievePassword));
                ((EditText) gallery.findViewById(R.id.cgallery_mail)).setText("owner@example.org");
                Button send = gallery.findViewById(R.id.btn_confirm);
                if (round == 0) {
                    assertTrue(send.isEnabled());
                    tap(send);
                    assertTrue(smtp.waitForIncomingEmail(10000, 1));
                    confirm();
                    gallery.onBackPressed();
                    idle();
                } else {
                    // Within two minutes of the last mail the form counts down with its button off.
                    assertFalse(send.isEnabled());
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
                    assertTrue(send.isEnabled());
                }
            }
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("owner@example.org", mail.getAllRecipients()[0].toString());
            assertTrue(GreenMailUtil.getBody(mail).contains("1234"));
        } finally {
            System.clearProperty("gallery.smtp.host");
            System.clearProperty("gallery.smtp.port");
            smtp.stop();
        }
    }

    /** A photo tapped in the timeline opens the viewer: edit opens the editor, and a deleted photo leaves the pager. */
    @Test
    public void viewerEditsAndDeletes() throws Exception {
        CGalleryActivity gallery = gallery();
        tap(cell(gallery.findViewById(R.id.cgallery_timeline_recyclerView), a));
        CGalleryDetailActivity detail = user.next(gallery);
        SlideShowViewPager pager = detail.findViewById(R.id.cgallery_detail_pager2);
        await("the viewer's 3 photos", () -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 3);
        tap(detail.findViewById(R.id.cgallery_detail_edit));
        assertEquals(EDITOR, shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        tap(detail.findViewById(R.id.cgallery_detail_delete));
        confirm();
        await("the viewer's 2 photos", () -> pager.getAdapter().getItemCount() == 2);
        assertTrue(((TextView) detail.findViewById(R.id.cgallery_detail_page_text)).getText().toString().endsWith("/2"));
    }

    /** Home's gallery button opens the picker: a cell's preview icon opens the zoom preview, and a tapped photo goes to the editor. */
    @Test
    public void pickerZoomAndPick() throws Exception {
        HomeActivity home = user.home();
        Activity picker = openPickerZoom(home);
        RecyclerView grid = picker.findViewById(R.id.cgallery_sort_recycler_view);
        SlideShowViewPager zoom = picker.findViewById(R.id.cgallery_picker_zoom_pager);
        await("the zoom preview", () -> zoom.isShown() && zoom.getAdapter() != null && zoom.getAdapter().getItemCount() == 3);
        picker.onBackPressed();
        idle();

        tap(cell(grid, b));
        assertTrue(picker.isFinishing());
        user.back(picker);
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EDITOR, editor.getComponent().getClassName());
        assertEquals(b, editor.getParcelableArrayListExtra("extra-image-uris").get(0));
    }

    /** The picker, recreated with its zoom preview open (as on a change of theme or language), shows its photos again. */
    @Test
    public void pickerRecreatedWithZoomOpenShowsItsPhotos() throws Exception {
        Activity picker = openPickerZoom(user.home());
        await("the zoom preview", () -> picker.findViewById(R.id.cgallery_picker_zoom_pager).isShown());
        Activity again = user.lifecycle(picker).recreate().get();
        RecyclerView photos = again.findViewById(R.id.cgallery_sort_recycler_view);
        await("the photos again", () -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 3);
    }

    /** Home's gallery button opens the picker, and photo a's preview icon its zoom preview. */
    private Activity openPickerZoom(HomeActivity home) throws Exception {
        tap(home.findViewById(R.id.gallery_btn));
        Activity picker = user.next(home);
        RecyclerView grid = picker.findViewById(R.id.cgallery_sort_recycler_view);
        await("the picker's photos", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        tap(((BaseGridItem) cell(grid, a)).previewIcon);
        return picker;
    }

    /** Home's collage entry opens the collage picker, which hands the picks to the editor. */
    @Test
    public void collagePickerHandsThePicksToTheEditor() throws Exception {
        HomeActivity home = user.home();
        tap(home.findViewById(R.id.grid_btn));
        tap(shadowOf(user.app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_home_collage));
        Activity picker = user.next(home);
        RecyclerView grid = picker.findViewById(R.id.cgallery_sort_recycler_view);
        await("the picker's photos", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        tap(cell(grid, a));
        tap(picker.findViewById(R.id.cgallery_select_multi_next));
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(EDITOR, editor.getComponent().getClassName());
        ArrayList<Uri> uris = editor.getParcelableArrayListExtra("extra-image-uris");
        assertEquals(a, uris.get(0));
    }

    /** Create album: a name, the picked photo, then copy: the copy's row lands in the new album. */
    @Test
    public void createAlbumCopiesThePickedImage() throws Exception {
        CGalleryActivity gallery = gallery();
        selectTab(gallery, R.id.cgallery_action_album);
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        tap(gallery.findViewById(R.id.cgallery_action_create_album));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.cgallery_edit_text)).setText("Party");
        tap(dialog.findViewById(R.id.cgallery_input_name_confirm));
        Activity picker = user.next(gallery);
        tap(album(picker.findViewById(R.id.cgallery_multi_picker_album_recyclerView), "Camera"));
        tap(cell(picker.findViewById(R.id.cgallery_multi_picker_children_list), a));
        tap(picker.findViewById(R.id.cgallery_multi_picker_ok));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        await("the copy", () -> ("Party#" + new File(g.e.c.b.util.AlbumNames.rootPath, "Party").getPath().toLowerCase().hashCode())
                .equals(albumOf("Party/a.jpg")));
        assertEquals(bucket("Camera"), albumOf("Camera/a.jpg"));
    }

    /** The favourite button of the selection bar marks the photo, and the favourites album lists it. */
    @Test
    public void favouritesAlbumListsTheFavourite() throws Exception {
        CGalleryActivity gallery = gallery();
        longPress(cell(gallery.findViewById(R.id.cgallery_timeline_recyclerView), a));
        tap(gallery.findViewById(R.id.cgallery_selected_bottom_favorite));
        selectTab(gallery, R.id.cgallery_action_album);
        await("a favourite", () -> albums(gallery).contains("Favorites 1"));
        tap(album(gallery, "Favorites"));
        RecyclerView favourites = gallery.findViewById(R.id.cgallery_favorite_recyclerView);
        await("the favourites", () -> favourites.getAdapter() != null && favourites.getAdapter().getItemCount() == 1);
        cell(favourites, a);
    }

    /** Without storage access the gate asks for it, and once granted opens what was asked for. */
    @Test
    public void permissionGateForwardsOnceGranted() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(user.app).denyPermissions(storage);
        Intent view = new Intent(Intent.ACTION_VIEW, a).setClassName(user.app, PermissionActivity.class.getName());
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class, view).setup().get();
        assertEquals(1, shadowOf(gate).getLastRequestedPermission().requestCode);
        shadowOf(user.app).grantPermissions(storage);
        gate.onRequestPermissionsResult(1, storage, new int[]{0, 0});
        assertEquals(CGalleryDetailActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }
}
