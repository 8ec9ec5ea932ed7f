/*
 * Checks the filter picker's catalogue and the picker built on it. The first test calls the static
 * catalogue builder and checks group count, one group's items, their types and the lookup bitmap
 * behind a look. The second test hosts the picker beside a listener fragment, opens a category and
 * checks that a selection reaches that listener.
 */
package app.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;

import poster.model.LayerGroup;

/** The camera's filter picker catalogue: registry groups with their LUT looks, then the legacy groups. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class FilterCatalogTest {

    @Test
    public void catalogGivesEachLookItsLutAndPortraitABeautyItem() {
        // The argument is null here and also in Host.getCategories, so both tests read the same
        // catalogue.
        List<LayerGroup> groups = FilterCatalog.buildCatalog(null);
        assertEquals(14, groups.size());
        LayerGroup portrait = groups.get(1);
        // Index 1 is the portrait group: item 1 is the beauty entry and item 2 is its first look.
        assertEquals(24, portrait.getChildren().size());
        EffectFragment.EffectItem beauty = (EffectFragment.EffectItem) portrait.getChildren().get(1);
        assertEquals("Beauty", beauty.getPath());
        assertEquals(2, beauty.getFilterType());
        EffectFragment.EffectItem look = (EffectFragment.EffectItem) portrait.getChildren().get(2);
        assertEquals("P101", look.getPath());
        // With inScaled off, the decoded bitmap keeps its stored pixel size, so the width check
        // does not depend on the test device's density.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inScaled = false;
        // For a look, getFilterType holds a drawable resource id, not a type code, so it is
        // decoded here to confirm the id points at a 256-pixel-wide lookup image.
        Bitmap lut = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), look.getFilterType(), o);
        assertEquals(256, lut.getWidth());
        EffectFragment.EffectItem art = (EffectFragment.EffectItem) groups.get(11).getChildren().get(1);
        assertEquals(3, art.getFilterType());
        assertTrue(art.isShowProcess());
    }

    /** Stands where the camera screen hosts the picker: the primary navigation fragment. */
    public static class Host extends Fragment implements EffectFragment.EffectFragmentListener {
        final List<String> events = new ArrayList<>();

        /**
         * Only position and effect are recorded; the offset is left out, so event strings can be
         * matched exactly.
         */
        public void onFxScrolled(int position, int effect, float offset) {
            events.add("scrolled " + position + " " + effect);
        }

        public List<LayerGroup> getCategories() {
            return FilterCatalog.buildCatalog(null);
        }

        public void onFxReady() {
            events.add("ready");
        }

        public void onDetailClosed() {
            events.add("closed");
        }
    }

    @Test
    public void pickerOpensACategoryAndReportsTheChosenLook() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Host host = new Host();
        // The host is added without a view and made the primary navigation fragment before the
        // picker is added, so it is already in place when the picker attaches.
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").setPrimaryNavigationFragment(host).commitNow();
        EffectFragment picker = new EffectFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        // Fourteen matches the group count in the first test, which ties the picker's list to
        // buildCatalog.
        assertEquals(14, picker.categories.size());
        picker.onFxSelected(2);
        assertEquals(View.VISIBLE, picker.detailLayout.getVisibility());
        // Opening category 2 must both show the detail layout and load that category's children as
        // the picker's items.
        assertEquals(picker.categories.get(2).getChildren(), picker.effectItems);
        picker.onSelected(3);
        // Selecting item 3 while category 2 is open should report "scrolled 2 3" as the latest
        // host event.
        assertEquals("scrolled 2 3", host.events.get(host.events.size() - 1));
    }
}
