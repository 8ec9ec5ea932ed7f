/*
 * Robolectric tests of ThemeSettingActivity, started the way HomeActivity starts it, with
 * styleType DEFAULT. They check the picker through its check marks and lock overlays, the default
 * shared preferences, the result intent and PhotoEditorApp's stored ints. The first test carries
 * the result into a HomeActivity through onActivityResult with request code 11. The lock tests
 * depend on which theme codes PhotoEditorApp has stored under their own digits before the picker
 * is built.
 */
package kx.photo.editor.effect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import fenvaro.app.photo.editor.effect.R;

import kx.photo.editor.effect.PhotoEditorApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The theme picker: eight themes, the pick saved and returned, and the rewarded ones locked. */
@RunWith(RobolectricTestRunner.class)
public class ThemeSettingActivityTest {
    /**
     * These are the default shared preferences where the picker saves themeCode and
     * key_editor_style.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private ThemeSettingActivity picker() {
        // styleType DEFAULT matches the extra that HomeActivity's drawer entry sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeSettingActivity.class).putExtra("styleType", "DEFAULT");
        return Robolectric.buildActivity(ThemeSettingActivity.class, intent).setup().get();
    }

    @Test
    public void pickedThemeIsSavedReturnedAndAppliedByHome() {
        ThemeSettingActivity picker = picker();
        picker.findViewById(R.id.white_card).performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.white_check_img).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.classic_check_img).getVisibility());
        // Leaving through the back icon is what saves the pick and sets the result.
        picker.findViewById(R.id.iv_global_back).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(7, prefs.getInt("themeCode", 0));
        assertEquals("WHITE", prefs.getString("key_editor_style", null));
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(result.getBooleanExtra("isChangeStyle", false));

        // The activity is only created, which is enough for onActivityResult to update themeCode
        // and styleType.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        home.onActivityResult(11, Activity.RESULT_OK, result);
        assertEquals(7, home.themeCode);
        assertEquals("WHITE", home.styleType);
    }

    @Test
    public void rewardedThemesStayLocked() {
        ThemeSettingActivity picker = picker();
        // Each row holds the lock button, the lock overlay and the theme code whose digit is the
        // PhotoEditorApp key.
        int[][] lockable = {{R.id.reindeer_hill, R.id.hill_rela, 3}, {R.id.reindeer_starrysky, R.id.starrysky_rela, 4},
                {R.id.reindeer_bubble, R.id.bubble_rela, 5}, {R.id.reindeer_halloween, R.id.halloween_rela, 6}};
        for (int[] theme : lockable) {
            assertEquals(View.VISIBLE, picker.findViewById(theme[1]).getVisibility());
            picker.findViewById(theme[0]).performClick();
            assertEquals(View.VISIBLE, picker.findViewById(theme[1]).getVisibility());
            // A stored 0 means the theme is still locked after the click.
            assertEquals(0, PhotoEditorApp.getInstance().getPhotoEditorInt(String.valueOf(theme[2])));
        }
        // With -1 as the default, reading 0 shows that 0 was actually stored, not merely left
        // absent.
        assertEquals(0, prefs.getInt("themeCode", -1));
        picker.onBackPressed();
        // The default of true means only an explicit false passes.
        assertFalse(shadowOf(picker).getResultIntent().getBooleanExtra("isChangeStyle", true));
    }

    @Test
    public void unlockedThemeAppliesDirectly() {
        // A theme counts as unlocked once its code is stored under its own digit.
        PhotoEditorApp.getInstance().putPhotoEditorInt("4", 4);
        ThemeSettingActivity picker = picker();
        // Only the theme stored under "4" is unlocked; hill stays locked.
        assertEquals(View.GONE, picker.findViewById(R.id.starrysky_rela).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.hill_rela).getVisibility());
        picker.findViewById(R.id.reindeer_starrysky).performClick();
        assertEquals(4, prefs.getInt("themeCode", 0));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.starrysky_check_img).getVisibility());
    }
}
