/*
 * Walks the gallery's activities, fragments and dialogs from Home under Robolectric's native
 * graphics, tapping as a user does. Each screen is waited on until its photos draw in colour, then
 * saved as a screenshot, then passed to assertShown with the ids its code looks up. setUp gives
 * every test two Camera photos plus one photo in each of six more folders. Several steps rely on
 * earlier ones: favouriting comes before the favourites screen and deleting comes before the bin,
 * so those lists have a photo to wait for. The helpers photos, album, top and visit carry the
 * waiting, scrolling and going back.
 */
package gallery.album.ui;

import static kx.photo.editor.effect.AppUser.await;
import static kx.photo.editor.effect.AppUser.find;
import static kx.photo.editor.effect.AppUser.idle;
import static kx.photo.editor.effect.AppUser.screenshot;
import static kx.photo.editor.effect.AppUser.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.widget.BaseGridItem;
import com.fenvaro.lib.cgallery.widget.NumberKeyBoard;
import com.fenvaro.lib.cgallery.widget.SlideShowViewPager;
import com.fenvaro.lib.photos.gallery.library.activitys.CGalleryActivity;
import com.fenvaro.lib.photos.gallery.library.activitys.CGallerySelectActivity;
import com.fenvaro.lib.photos.gallery.library.activitys.CGallerySlideShowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import fenvaro.app.photo.editor.effect.R;
import kx.photo.editor.effect.AppUser;
import kx.photo.editor.effect.activity.HomeActivity;

/**
 * The gallery's screens at the start command's display, reached from Home as a user reaches them: on each, every
 * view that the screen's code looks up and shows is on screen with a size, inside the window, and not under a
 * sibling drawn after it. Each screen is saved under target/screens for a person to look at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryLayoutsTest {
    /**
     * Made fresh for each test in setUp; it writes the photos, opens Home and hands back each
     * activity that a tap starts.
     */
    private AppUser user;

    @Before
    public void setUp() throws Exception {
        // Two 64x48 photos, red and blue, both in Camera, so the timeline has more than one cell
        // and the detail viewer has a second page.
        user = new AppUser();
        user.photo("Camera", "a.jpg", 64, 48, Color.RED);
        user.photo("Camera", "b.jpg", 64, 48, Color.BLUE);
        // Six albums beside Camera: the album page shows five and gathers the rest under "other albums".
        String[] folders = {"Trip", "Home", "Work", "Pets", "Food", "Kids"};
        // Red is 40*i, so colours run from rgb(0,160,90) to rgb(200,160,90); each has a channel
        // spread of at least 110, above inColour's 60.
        for (int i = 0; i < folders.length; i++) {
            user.photo(folders[i], "p.jpg", 64, 48, Color.rgb(40 * i, 160, 90));
        }
    }

    /**
     * Each view is shown with a size inside the window, and no sibling drawn after it or after one of its parents covers its
     * centre: a sibling covers when it is shown there and draws (a view, or a group with a background) or takes the touch.
     */
    private static void assertShown(String screen, View root, int... ids) {
        // The first failing id stops the check, and the message names the screen and the id's
        // resource entry.
        for (int id : ids) {
            View view = root.findViewById(id);
            String name = screen + ": " + root.getResources().getResourceEntryName(id);
            // isShown needs the view and each ancestor to be visible and in a window; the null
            // test comes first so a missing id fails here rather than throwing.
            assertTrue(name + " is on screen", view != null && view.isShown());
            // Scrolls any scrolling parents so the whole view is in the window before its bounds
            // are measured; idle lets that scroll and layout run.
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            idle();
            Rect bounds = new Rect();
            view.getGlobalVisibleRect(bounds);
            View window = view.getRootView();
            assertTrue(name + " has a size", view.getWidth() > 0 && view.getHeight() > 0);
            // The visible rectangle matches the view's full size only if no ancestor clips it, and
            // it must also lie inside the root view's rectangle.
            assertTrue(name + " is inside the window", bounds.width() == view.getWidth() && bounds.height() == view.getHeight()
                    && new Rect(0, 0, window.getWidth(), window.getHeight()).contains(bounds));
            // Walks up through each ViewGroup parent, and at every level checks only siblings with
            // a higher index, which draw after it in the default order.
            for (View child = view; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
                ViewGroup parent = (ViewGroup) child.getParent();
                for (int i = parent.indexOfChild(child) + 1; i < parent.getChildCount(); i++) {
                    View sibling = parent.getChildAt(i);
                    Rect over = new Rect();
                    // A sibling counts as covering if it is a plain view, a clickable group, or a
                    // group whose background is not transparent; a transparent, unclickable group
                    // that only holds children is let through.
                    boolean draws = !(sibling instanceof ViewGroup) || sibling.isClickable()
                            || sibling.getBackground() != null && sibling.getBackground().getOpacity() != PixelFormat.TRANSPARENT;
                    // Only the centre point is tested, so a sibling that overlaps just an edge
                    // does not fail the check.
                    assertFalse(name + " is under " + sibling, sibling.isShown() && draws
                            && sibling.getGlobalVisibleRect(over) && over.contains(bounds.centerX(), bounds.centerY()));
                }
            }
        }
    }

    /** Whether the view's centre is drawn in colour, as the test's photos are, not in a placeholder's grey, white or black. */
    private static boolean inColour(View view) {
        // A zero-sized view cannot be drawn into a bitmap, since Bitmap.createBitmap rejects a
        // zero width or height, so it counts as not in colour.
        if (view.getWidth() == 0 || view.getHeight() == 0) return false;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws only this view and its children into an offscreen bitmap, so what is behind it
        // cannot make it look coloured.
        view.draw(new Canvas(bitmap));
        int pixel = bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
        int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
        // Grey, white and black have a spread of 0 between their largest and smallest channel; the
        // red photo has 255 - 0 = 255, so 60 separates them.
        return Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 60;
    }

    /** Waits until each photo of the list is shown (a cell's, an album's cover), and returns the first photo's item. */
    private static View photos(RecyclerView list) throws Exception {
        // A one-slot array lets the polled lambda hand the found item back.
        View[] first = new View[1];
        await("the photos of " + list.getResources().getResourceEntryName(list.getId()), () -> {
            // await runs the lambda again on each poll, so the slot is cleared each time.
            first[0] = null;
            // Going from the last child down leaves the slot on the lowest-index child with a
            // photo, the first photo shown.
            for (int i = list.getChildCount() - 1; i >= 0; i--) {
                View item = list.getChildAt(i);
                // Grid cells are BaseGridItem and are the photo themselves; other rows show theirs
                // in the album thumbnail, and rows with neither are skipped.
                View photo = item instanceof BaseGridItem ? item : item.findViewById(R.id.cgallery_album_item_thumbnail);
                // A single photo not yet in colour fails the whole poll, so every shown photo has
                // loaded before the test goes on.
                if (photo != null && !inColour(photo)) return false;
                if (photo != null) first[0] = item;
            }
            // A list whose children hold no photo keeps the wait going.
            return first[0] != null;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the photos' fade-in ends
        return first[0];
    }

    /** What the dialog shows, drawn to a PNG under the build's screens folder. */
    private static void screenshotOf(Dialog dialog, String name) throws Exception {
        // The decor view holds the dialog's own window, which a screenshot of the activity would
        // not show; it must already be laid out with a non-zero size.
        View root = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The folder comes from the screens.dir system property, with target/screens as the
        // default, and must already exist for the stream to open.
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("screens.dir", "target/screens"), name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The album cell with the title, scrolled into view, once a second has passed since the last tap that the gallery took. */
    private static View album(RecyclerView list, String title) throws Exception {
        // A real wall-clock sleep, not looper time, before the next tap is made.
        Thread.sleep(1000);
        // Waits for the album list to have items before it is scanned.
        await("the album " + title, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Each position is scrolled to and awaited, because a RecyclerView has a view holder only
        // for positions it has bound.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int position = i;
            list.scrollToPosition(position);
            await("album " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
            View view = list.findViewHolderForAdapterPosition(position).itemView;
            // Albums are matched on their shown title exactly, so built-in albums are looked up
            // through their string resources.
            if (title.equals(((TextView) view.findViewById(R.id.cgallery_album_item_title)).getText().toString())) {
                view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
                idle();
                return view;
            }
        }
        // No position had the title, so the test fails naming the album.
        throw new AssertionError("no album " + title);
    }

    private static void confirm() {
        // The latest dialog is expected to be an AlertDialog; its positive button accepts it.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** The screen over the main gallery (album, favourites, private album, bin): the fragment last added to the activity. */
    private static View top(CGalleryActivity gallery) {
        ViewGroup container = gallery.findViewById(R.id.cgallery_main_fragment_container);
        // idle lets pending fragment transactions commit, so the newly opened screen is already in
        // the container.
        idle();
        // The last child is the one added last and drawn on top.
        return container.getChildAt(container.getChildCount() - 1);
    }

    /** Opens a screen over the main gallery by tapping the view, checks it once its list shows its photos, and goes back. */
    private static void visit(CGalleryActivity gallery, View opener, String name, int list, int... ids) throws Exception {
        tap(opener);
        View screen = top(gallery);
        // Waits on the screen's own list so the screenshot and checks see its photos loaded.
        photos(screen.findViewById(list));
        screenshot(gallery, "gallery-" + name.replace(' ', '-'));
        assertShown(name, screen, ids);
        // Back removes the screen, and idle lets that finish, so the next step finds the main
        // gallery on top.
        gallery.onBackPressed();
        idle();
    }

    private CGalleryActivity gallery() throws Exception {
        HomeActivity home = user.home();
        // On Home, the action_share button opens the gallery; next returns the activity that tap
        // started.
        tap(home.findViewById(R.id.action_share));
        return user.next(home);
    }

    /** The main gallery's two tabs and its selection bars, an album, the favourites, the other albums, the bin, the zoom view. */
    @Test
    public void mainGalleryAndItsAlbums() throws Exception {
        CGalleryActivity gallery = gallery();
        View main = gallery.getWindow().getDecorView();
        RecyclerView timeline = gallery.findViewById(R.id.cgallery_timeline_recyclerView);
        // The screenshot and checks wait for the timeline's photos to draw.
        photos(timeline);
        screenshot(gallery, "gallery-timeline");
        assertShown("timeline", main, R.id.cgallery_main_toolbar, R.id.cgallery_main_toolbar_title, R.id.swipeRefreshLayout,
                R.id.cgallery_timeline_recyclerView, R.id.scrollbar_lay, R.id.cgallery_timeline, R.id.cgallery_main_bottom_navigation);

        // A long click on the first cell enters selection mode, which brings up the selection bars
        // and check box checked below.
        photos(timeline).performLongClick();
        idle();
        screenshot(gallery, "gallery-selection");
        assertShown("selection", main, R.id.cgallery_selected_top_cancel, R.id.cgallery_selected_top_title, R.id.cgallery_selected_top_selectAll,
                R.id.cgallery_checkbox, R.id.cgallery_selected_bottom_share, R.id.cgallery_selected_bottom_edit,
                R.id.cgallery_selected_bottom_favorite, R.id.cgallery_selected_bottom_delete, R.id.cgallery_selected_botttom_more);
        // Favourites the selected photo, so the favourites album has a photo for its screen's
        // wait.
        tap(gallery.findViewById(R.id.cgallery_selected_bottom_favorite));

        View tabs = gallery.findViewById(R.id.cgallery_main_bottom_navigation);
        tap(tabs.findViewById(R.id.cgallery_action_album));
        RecyclerView albums = gallery.findViewById(R.id.cgallery_album_recycler_view);
        // The album page is scanned for the favourites album by its title.
        View favourites = album(albums, gallery.getString(R.string.cgallery_album_favorites));
        screenshot(gallery, "gallery-albums");
        assertShown("albums", main, R.id.cgallery_album_recycler_view, R.id.cgallery_album_item_thumbnail, R.id.cgallery_album_item_title,
                R.id.cgallery_album_item_count, R.id.cgallery_album_privacy_layout, R.id.cgallery_album_privacy_count,
                R.id.cgallery_album_delete_layout, R.id.cgallery_album_delete_count, R.id.cgallery_more_album_title,
                R.id.cgallery_action_create_album, R.id.cgallery_more_album_recycler_view);

        // Each visit opens one screen over the gallery, checks it and goes back to the album page.
        visit(gallery, favourites, "favourites", R.id.cgallery_favorite_recyclerView, R.id.cgallery_favorites_toolbar,
                R.id.cgallery_album_favorite_tips, R.id.cgallery_album_favorite_name, R.id.cgallery_favorite_recyclerView);
        visit(gallery, album(albums, "Camera"), "album", R.id.cgallery_album_children_recyclerView, R.id.cgallery_album_children_toolbar,
                R.id.cgallery_album_children_name, R.id.cgallery_album_children_tips, R.id.cgallery_album_children_recyclerView, R.id.scrollbar_lay);
        RecyclerView more = gallery.findViewById(R.id.cgallery_more_album_recycler_view);
        // The more-albums list is awaited at six entries before it is searched for the
        // other-albums entry.
        await("the other albums", () -> more.getAdapter().getItemCount() == 6);
        visit(gallery, album(more, gallery.getString(R.string.cgallery_album_others)), "other albums", R.id.cgallery_else_album_recycler_view,
                R.id.cgallery_other_album_toolbar, R.id.cgallery_else_album_recycler_view, R.id.cgallery_album_item_title,
                R.id.cgallery_album_item_thumbnail);

        // The photo is selected again on the timeline, deleted and confirmed, so the bin has a
        // photo when its screen is visited.
        tap(tabs.findViewById(R.id.cgallery_action_gallery));
        photos(timeline).performLongClick();
        idle();
        tap(gallery.findViewById(R.id.cgallery_selected_bottom_delete));
        confirm();
        tap(tabs.findViewById(R.id.cgallery_action_album));
        visit(gallery, gallery.findViewById(R.id.cgallery_album_delete_layout), "recycle bin", R.id.cgallery_recycleBin_recyclerView,
                R.id.cgallery_recycleBin_toolbar, R.id.cgallery_album_recycler_tips, R.id.cgallery_album_recycler_name,
                R.id.cgallery_recycleBin_hint, R.id.cgallery_recycleBin_recyclerView);

        tap(tabs.findViewById(R.id.cgallery_action_gallery));
        // The first timeline item is cast to BaseGridItem because its previewIcon is tapped below.
        BaseGridItem cell = (BaseGridItem) photos(timeline);
        cell.performLongClick();
        idle();
        // In selection mode the cell's preview icon opens the zoom view; the wait lasts until its
        // photo draws in colour.
        tap(cell.previewIcon);
        View zoom = gallery.findViewById(R.id.cgallery_picker_zoom_pager);
        await("the zoomed photo", () -> inColour(zoom));
        screenshot(gallery, "gallery-zoom");
        assertShown("zoom", main, R.id.cgallery_picker_zoom_pager, R.id.cgallery_picker_zoom_toolbar2, R.id.cgallery_picker_zoom_title2,
                R.id.cgallery_picker_zoom_check2);
    }

    /** The private album: its PIN pad over the album, then the first PIN's e-mail form, whose send button waits for an address. */
    @Test
    public void privateAlbumPinPadAndEmailForms() throws Exception {
        CGalleryActivity gallery = gallery();
        // The album tab is opened first, since the private album row sits on the album page.
        tap(gallery.findViewById(R.id.cgallery_main_bottom_navigation).findViewById(R.id.cgallery_action_album));
        View row = gallery.findViewById(R.id.cgallery_album_privacy_layout);
        // The row is scrolled into the window before the tap, so the tap lands on a shown view.
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        tap(row);
        View screen = top(gallery);
        screenshot(gallery, "private-pin");
        assertShown("PIN pad", screen, R.id.cgallery_private_toolbar, R.id.cgallery_private_hide_layer, R.id.cgallery_private_setPinCode,
                R.id.cgallery_private_pin_dot, R.id.cgallery_private_pinLockView);
        NumberKeyBoard pad = screen.findViewById(R.id.cgallery_private_pinLockView);
        // Taps the pad's first four child keys; a first PIN of four entries is expected to swap
        // the pad for the e-mail form.
        for (int key : new int[]{0, 1, 2, 3}) tap(pad.getChildAt(key));
        screenshot(gallery, "private-email");
        assertShown("e-mail form", screen, R.id.cgallery_private_emailFragment, R.id.cgallery_email_hint, R.id.cgallery_pin,
                R.id.cgallery_mail, R.id.cgallery_confirm_mail, R.id.btn_confirm);
        View send = screen.findViewById(R.id.btn_confirm);
        // The send button must stay disabled while both address fields are empty.
        assertFalse("send waits for an address", send.isEnabled());
        ((EditText) screen.findViewById(R.id.cgallery_mail)).setText("owner@example.org");
        ((EditText) screen.findViewById(R.id.cgallery_confirm_mail)).setText("owner@example.org");
        // Both fields hold the same address, and then send must be enabled.
        assertTrue(send.isEnabled());
    }

    /**
     * The detail viewer, opened from the timeline; the album picker that its More -> Copy to album opens; then its
     * More -> Slideshow, whose settings dialog's OK starts the slideshow, which turns the pages.
     */
    @Test
    public void detailViewerAndSlideshow() throws Exception {
        CGalleryActivity gallery = gallery();
        // Tapping the first photo opens the detail viewer as a new activity.
        tap(photos(gallery.findViewById(R.id.cgallery_timeline_recyclerView)));
        Activity detail = user.next(gallery);
        SlideShowViewPager pager = detail.findViewById(R.id.cgallery_detail_pager2);
        // More than one page is required, so the slideshow below has a page to turn to.
        await("the viewer's photo", () -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > 1 && inColour(pager));
        screenshot(detail, "detail");
        assertShown("detail", detail.getWindow().getDecorView(), R.id.cgallery_detail_toolbar, R.id.cgallery_detail_toolbar_title,
                R.id.cgallery_detail_page_text, R.id.cgallery_detail_pager2, R.id.cgallery_detail_share, R.id.cgallery_detail_edit,
                R.id.cgallery_detail_favorite, R.id.cgallery_detail_delete, R.id.cgallery_detail_more);

        tap(detail.findViewById(R.id.cgallery_detail_more));
        // Copy to album opens the album picker as a new activity.
        user.tapMenuItem(R.id.cgallery_detail_action_copy2Album);
        Activity albumPicker = user.next(detail);
        photos(albumPicker.findViewById(R.id.cgallery_picker_album_recyclerView));
        screenshot(albumPicker, "picker-album");
        assertShown("album picker", albumPicker.getWindow().getDecorView(), R.id.cgallery_picker_album_toolbar,
                R.id.cgallery_picker_album_recyclerView, R.id.cgallery_album_item_thumbnail, R.id.cgallery_album_item_title,
                R.id.cgallery_album_item_count);
        // The toolbar's ImageButton is tapped, then the picker is backed out of, returning to the
        // detail viewer.
        tap(find(albumPicker.findViewById(R.id.cgallery_picker_album_toolbar), ImageButton.class));
        user.back(albumPicker);

        tap(detail.findViewById(R.id.cgallery_detail_more));
        user.tapMenuItem(R.id.cgallery_detail_action_slideShow);
        // Slideshow opens a settings dialog, taken as the latest dialog.
        Dialog settings = ShadowDialog.getLatestDialog();
        screenshotOf(settings, "slideshow-settings");
        View form = settings.getWindow().getDecorView();
        assertShown("slideshow settings", form, R.id.cgallery_slide_show_contain_image, R.id.cgallery_slide_show_contain_video,
                R.id.cgallery_slide_show_random_order, R.id.cgallery_slide_show_reverse_playback, R.id.cgallery_slide_show_loop,
                R.id.cgallery_slide_setting_txt, R.id.cgallery_slide_setting_switch, R.id.cgallery_slide_show_time_input,
                R.id.cgallery_slide_show_cancel, R.id.cgallery_slide_show_confirm);
        TextView loop = form.findViewById(R.id.cgallery_slide_show_loop).findViewById(R.id.cgallery_slide_setting_txt);
        // The loop row shares the setting row's layout, so its text view is found inside it and
        // must show the loop label.
        assertEquals(detail.getString(R.string.cgallery_slide_show_loop), loop.getText().toString());

        // OK on the settings dialog starts the slideshow activity.
        tap(form.findViewById(R.id.cgallery_slide_show_confirm));
        CGallerySlideShowActivity show = user.next(detail);
        SlideShowViewPager slides = show.findViewById(R.id.cgallery_slide_show_pager);
        // The slideshow must be auto-playing with more than one page before its page is recorded.
        await("the slides", () -> slides.getAdapter() != null && slides.getAdapter().getItemCount() > 1 && slides.isAutoPlaying() && inColour(slides));
        screenshot(show, "slideshow");
        assertShown("slideshow", show.getWindow().getDecorView(), R.id.cgallery_slide_show_pager, R.id.cgallery_slide_photo);
        int page = slides.getCurrentItem();
        // Four seconds of main-looper time pass, and auto-play must have moved to another page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotEquals("the slideshow turns its page", page, slides.getCurrentItem());
    }

    /** Home's pickers: one photo (gallery button), several (poster button) with the picked strip and the album drop-down,
     *  the collage picker of the grid button's popup; then the new album's picker from the album page's "create album". */
    @Test
    public void pickers() throws Exception {
        HomeActivity home = user.home();
        // The gallery button opens the single photo picker.
        tap(home.findViewById(R.id.gallery_btn));
        CGallerySelectActivity single = user.next(home);
        View screen = single.getWindow().getDecorView();
        photos(screen.findViewById(R.id.cgallery_sort_recycler_view));
        screenshot(single, "picker-single");
        assertShown("single picker", screen, R.id.cgallery_select_close, R.id.cgallery_select_popup_txt_single,
                R.id.cgallery_select_content, R.id.cgallery_sort_recycler_view);
        tap(single.findViewById(R.id.cgallery_select_close));
        // Close must finish the picker.
        assertTrue(single.isFinishing());

        tap(home.findViewById(R.id.poster_btn));
        CGallerySelectActivity multi = user.next(home);
        screen = multi.getWindow().getDecorView();
        BaseGridItem cell = (BaseGridItem) photos(screen.findViewById(R.id.cgallery_sort_recycler_view));
        // Tapping the album title opens the album drop-down.
        tap(multi.findViewById(R.id.cgallery_select_popup_txt_single));
        View card = multi.findViewById(R.id.cgallery_select_popup_card);
        // Zero translation and full alpha mean the drop-down's show animation has ended, so the
        // screenshot catches it at rest.
        await("the album drop-down", () -> card.isShown() && card.getTranslationY() == 0 && card.getAlpha() == 1
                && inColour(card.findViewById(R.id.cgallery_popup_album_item_thumbnail)));
        screenshot(multi, "picker-albums");
        assertShown("album drop-down", screen, R.id.cgallery_select_popup_card, R.id.cgallery_select_popup_list,
                R.id.cgallery_popup_album_item_thumbnail, R.id.cgallery_popup_album_item_title, R.id.cgallery_popup_album_item_count);
        // A tap on the mask closes the drop-down, and the test waits until the card is hidden.
        tap(multi.findViewById(R.id.cgallery_select_popup_mask));
        await("the drop-down to close", () -> !card.isShown());
        // Picking the first cell must add exactly one photo, drawn in colour, to the picked strip.
        tap(cell);
        RecyclerView picked = multi.findViewById(R.id.cgallery_select_picked_list);
        await("the picked photo", () -> picked.getChildCount() == 1 && inColour(picked.getChildAt(0)));
        screenshot(multi, "picker-multi");
        assertShown("multi picker", screen, R.id.cgallery_select_close, R.id.cgallery_select_popup_txt_single, R.id.cgallery_sort_recycler_view,
                R.id.cgallery_select_multi_tips, R.id.cgallery_select_multi_next, R.id.cgallery_select_picked_list, R.id.cgallery_multi_picker_thumb);
        // The picker is finished so that the next picker opens straight over Home.
        multi.finish();

        tap(home.findViewById(R.id.grid_btn));
        // The grid button opens a popup window, and its collage entry starts the collage picker.
        tap(shadowOf(user.app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_home_collage));
        CGallerySelectActivity collage = user.next(home);
        screen = collage.getWindow().getDecorView();
        photos(screen.findViewById(R.id.cgallery_sort_recycler_view));
        screenshot(collage, "picker-collage");
        assertShown("collage picker", screen, R.id.cgallery_select_close, R.id.cgallery_select_popup_txt_single, R.id.cgallery_sort_recycler_view,
                R.id.cgallery_select_multi_tips, R.id.cgallery_select_multi_next);
        collage.finish();

        tap(home.findViewById(R.id.action_share));
        CGalleryActivity gallery = user.next(home);
        tap(gallery.findViewById(R.id.cgallery_main_bottom_navigation).findViewById(R.id.cgallery_action_album));
        View create = gallery.findViewById(R.id.cgallery_action_create_album);
        await("create album", create::isShown);
        // Gives the data directory 100000 blocks, all free and available, for any StatFs read
        // while the album is created.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        tap(create);
        Dialog name = ShadowDialog.getLatestDialog();
        screenshotOf(name, "create-album");
        View form = name.getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.cgallery_edit_text)).setText("Trip 2");
        assertShown("create album", form, R.id.cgallery_edit_text_title, R.id.cgallery_edit_text, R.id.cgallery_input_name_delete,
                R.id.cgallery_input_name_cancel, R.id.cgallery_input_name_confirm);
        // Confirming the name opens the new album's picker as a new activity.
        tap(form.findViewById(R.id.cgallery_input_name_confirm));
        Activity newAlbum = user.next(gallery);
        RecyclerView sources = newAlbum.findViewById(R.id.cgallery_multi_picker_album_recyclerView);
        photos(sources);
        screenshot(newAlbum, "picker-new-album");
        assertShown("new album's picker", sources.getRootView(), R.id.cgallery_multi_picker_back_btn, R.id.cgallery_multi_picker_title,
                R.id.cgallery_multi_picker_ok, R.id.cgallery_multi_picker_tips, R.id.cgallery_multi_picker_album_recyclerView);
        // Tapping the first source album shows its photos in the children list, which is waited on
        // and checked next.
        tap(sources.getChildAt(0));
        photos(newAlbum.findViewById(R.id.cgallery_multi_picker_children_list));
        screenshot(newAlbum, "picker-new-album-photos");
        assertShown("new album's photos", sources.getRootView(), R.id.cgallery_multi_picker_back_btn, R.id.cgallery_multi_picker_ok,
                R.id.cgallery_multi_picker_children_list);
    }
}
