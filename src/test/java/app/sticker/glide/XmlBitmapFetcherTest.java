/*
 * Drives the photo editor from a fresh device, through the gallery button, to the sticker
 * category, then checks the picture Glide put in the "heart" cell of the "basic" pack's grid. The
 * pages, the adapter's items and the cell's image all arrive asynchronously, so each one is waited
 * for with await before it is read. The heart's adapter position, found once, is then used to look
 * up its view holder in the grid. The assertions read pixels of the delivered bitmap at fractions
 * of its size, so they hold whatever size the sticker is drawn at.
 */
package app.sticker.glide;

import static app.splicing.layer.LayoutModesTest.category;
import static app.splicing.layer.LayoutModesTest.open;
import static app.splicing.layer.LayoutModesTest.photos;
import static kx.photo.editor.effect.AppUser.await;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.ViewIds;
import app.sticker.poster.shop.StickerFragment;
import app.sticker.poster.shop.StickerShowFragment;
import app.sticker.shop.adapter.ShopItemAdapter;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import fenvaro.app.photo.editor.effect.R;

import kx.photo.editor.effect.AppUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The sticker panel's bundled pack shows its vector-XML sticker, drawn by Glide through the app's registered loader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XmlBitmapFetcherTest {

    @Test
    public void stickerPanelShowsTheBundledVectorSticker() throws Exception {
        AppUser user = new AppUser();
        photos(user, 1);
        PhotoEditorActivity editor = open(user, R.id.gallery_btn, 1);
        category(editor, 5);
        StickerFragment panel = (StickerFragment) editor.panel;
        // A page counts only once it belongs to the "basic" group and has a view, because the
        // lookup below calls findViewById on that view.
        await("the basic pack's page", () -> panel.getChildFragmentManager().getFragments().stream().anyMatch(page ->
                page instanceof StickerShowFragment && "basic".equals(((StickerShowFragment) page).groupName) && page.getView() != null));
        // The same filter is repeated outside the lambda to fetch the page's grid; the await above
        // ensures that findFirst().get() finds it.
        RecyclerView grid = panel.getChildFragmentManager().getFragments().stream().filter(page -> page instanceof StickerShowFragment
                && "basic".equals(((StickerShowFragment) page).groupName)).findFirst().get().getView().findViewById(R.id.sticker_show_list);
        ShopItemAdapter stickers = (ShopItemAdapter) grid.getAdapter();
        await("the heart", () -> stickers.items.stream().anyMatch(sticker -> "heart".equals(sticker.getName())));
        // A linear search for the heart's adapter position; the await just above guarantees such
        // an item exists, so the loop stops inside the list.
        int heart = 0;
        while (!"heart".equals(stickers.items.get(heart).getName())) {
            heart++;
        }
        // Copies the position into an effectively final variable so the lambdas below can capture
        // it.
        int cell = heart;
        // A view holder is null until the grid has laid out that position, and the image view only
        // holds a BitmapDrawable once Glide has delivered the decoded sticker.
        await("the heart's picture", () -> grid.findViewHolderForAdapterPosition(cell) != null && ((ImageView) grid
                .findViewHolderForAdapterPosition(cell).itemView.findViewById(ViewIds.sticker_item_img)).getDrawable() instanceof BitmapDrawable);
        Bitmap drawn = ((BitmapDrawable) ((ImageView) grid.findViewHolderForAdapterPosition(cell).itemView
                .findViewById(ViewIds.sticker_item_img)).getDrawable()).getBitmap();
        // stickers/basic/heart.xml: a pink heart, transparent at its corners
        assertEquals(Color.parseColor("#E91E63"), drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() * 28 / 48));
        // Column width/24 and row 45/48 of the height lie near the lower-left corner, for example
        // (2, 45) on a 48×48 bitmap; only the alpha there is checked.
        assertEquals(0, Color.alpha(drawn.getPixel(drawn.getWidth() / 24, drawn.getHeight() * 45 / 48)));
    }
}
