/*
 * Lets the user pick an editor background in one of three ways: from grouped images in tabbed
 * pages, from a horizontal color strip, or through a custom button that clears the editor.
 * onCreate takes the host activity's controller and selection listener. onViewCreated binds the
 * views and observes the view model's groups, which fills the pager, builds icon tabs with Glide
 * and restores the tab saved in default shared preferences. The tab position is saved under
 * "background_tab_position" when cancel or confirm is pressed, or when the view is destroyed
 * without either. The `confirmed` flag stops onDestroyView from saving and cancelling a second
 * time.
 */
package editor.panel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import app.editor.layer.ColorRes;
import app.editor.layer.DrawableRes;
import app.editor.layer.EditorDimens;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import editor.adapter.ColorAdapter2;
import app.editor.background.BackgroundGroup;
import app.editor.background.BackgroundItem;
import app.editor.background.BackgroundPagerAdapter;
import app.editor.background.BackgroundSelectListener;
import editor.background.db.BackgroundViewModel;
import app.editor.listener.SimpleActionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.fenvaro.lib.photos.editor.controller.IController;
import com.fenvaro.lib.photos.editor.widget.BorderImageView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment extends Fragment implements
        View.OnClickListener,
        ColorAdapter2.ColorSelectListener,
        TabLayout.OnTabSelectedListener {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public BorderImageView customButton;
    public BorderImageView colorButton;
    public RecyclerView recyclerView;
    public BackgroundSelectListener listener;
    public BackgroundPagerAdapter pagerAdapter;
    public ImageView cancelIcon;
    public ImageView confirmIcon;
    public SharedPreferences prefs;
    public ColorAdapter2 colorSelector;
    public IController editorController;
    public RelativeLayout mainLayout;
    public AppCompatTextView titleText;
    /**
     * Index of the tab to highlight. The observer sets it from preferences and onTabSelected sets
     * it on each tap; savePosition persists it.
     */
    public int selectedTabPosition = 0;
    /**
     * Set by the cancel and confirm buttons so that onDestroyView skips its own save and onCancel
     * call.
     */
    public boolean confirmed = false;

    //theme style
    public IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;
    /**
     * Tint for icons and text, while mColorSecondary is the panel fill. Both keep the black and
     * white defaults unless onCreate sees the WHITE style.
     */
    public int mColorPrimary;
    public int mColorSecondary;
    /**
     * The indicator view inside the current tab's custom view. It is null until the observer or a
     * tab event assigns it.
     */
    public View selectedTabView;

    public BackgroundFragment() {
        mColorPrimary = Color.BLACK;
        mColorSecondary = Color.WHITE;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Built in onAttach so the adapter exists before onViewCreated attaches it to
        // recyclerView. The listener set below routes picks to onColorSelected.
        colorSelector = new ColorAdapter2(context);

        Resources res = context.getResources();

        colorSelector.setItemHeight(res.getDimensionPixelOffset(
                EditorDimens.editor_brushColorSelectorItemHeight));

        colorSelector.setSelectedItemHeight(res.getDimensionPixelOffset(
                EditorDimens.editor_brushColorSelectorItemSelectedHeight));

        colorSelector.setListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentActivity activity = getActivity();
        // Both casts are optional. If the activity does not implement an interface, the field
        // stays null and every later use is null-guarded.
        if (activity instanceof IController) {
            editorController = (IController) activity;
        }
        if (activity instanceof BackgroundSelectListener) {
            listener = (BackgroundSelectListener) activity;
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        if (editorController != null) {
            typeStyle = editorController.getTypeStyle();
        }

        // Only the WHITE style loads resource colors. Other non-default styles keep the
        // constructor's black and white.
        if (typeStyle == IController.TypeStyle.WHITE) {
            mColorPrimary = getResources().getColor(ColorRes.editor_white_mode_color);
            mColorSecondary = getResources().getColor(ColorRes.editor_white);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.editor_fragment_background, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cancelIcon = view.findViewById(ViewIds.editor_bg_cancel);
        confirmIcon = view.findViewById(ViewIds.editor_bg_confirm);
        colorButton = view.findViewById(ViewIds.editor_background_color);
        tabLayout = view.findViewById(ViewIds.editor_backgroundTab);
        viewPager = view.findViewById(ViewIds.editor_backgroundViewPager);
        // Tabs are generated from the pager adapter. Their custom icon views are attached later by
        // the groups observer.
        tabLayout.setupWithViewPager(viewPager);
        recyclerView = view.findViewById(ViewIds.editor_background_recycler);
        customButton = view.findViewById(ViewIds.editor_background_custom);
        mainLayout = view.findViewById(ViewIds.editor_collage_background_main);
        titleText = view.findViewById(ViewIds.editor_collage_background_title);

        cancelIcon.setOnClickListener(this);
        confirmIcon.setOnClickListener(this);
        customButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(this);

        RecyclerView.LayoutManager llm = new LinearLayoutManager(
                requireContext(), RecyclerView.HORIZONTAL, false);

        recyclerView.setLayoutManager(llm);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(colorSelector);

        // Uses the child fragment manager so the pager's pages are owned by this fragment.
        pagerAdapter = new BackgroundPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        BackgroundViewModel viewModel = ViewModelProviders.of(this).get(BackgroundViewModel.class);
        // Observing with the view lifecycle owner drops the observer in onDestroyView, and a
        // recreated view registers a new one.
        viewModel.getBackgroundGroups().observe(getViewLifecycleOwner(), new Observer<List<BackgroundGroup>>() {
            @Override
            public void onChanged(List<BackgroundGroup> groups) {
                if (groups != null) {
                    // Groups go to the adapter before the tab loop. The loop skips any index for
                    // which getTabAt returns null.
                    getPagerAdapter(BackgroundFragment.this).setGroups(groups);
                    if (getPrefs(BackgroundFragment.this) != null) {
                        // Restores the last saved tab, or 0 when none was saved.
                        int position = getPrefs(BackgroundFragment.this).getInt("background_tab_position", 0);
                        setSelectedTabPosition(BackgroundFragment.this, position);
                    }
                    int size = groups.size();
                    // One centre-crop request builder is reused to load every tab icon.
                    RequestBuilder<?> request = Glide.with(requireContext())
                            .asDrawable()
                            .apply(RequestOptions.centerCropTransform());

                    for (int i = 0; i < size; i++) {
                        TabLayout.Tab tab = getTabLayout(BackgroundFragment.this).getTabAt(i);
                        if (tab != null) {
                            BackgroundGroup backgroundGroup = groups.get(i);
                            // The tab item is inflated without a parent because setCustomView
                            // attaches it.
                            View tabItem = LayoutInflater.from(requireContext()).inflate(LayoutRes.editor_background_tab_item, null);
                            tab.setCustomView(tabItem);
                            ImageView imageView = tabItem.findViewById(ViewIds.editor_bg_tab_img);
                            request.load(backgroundGroup.getIconUrl()).into(imageView);
                            // Only the restored tab shows its indicator. For example, with a saved
                            // position of 2 and four groups, only tab 2's indicator becomes
                            // visible and is recorded as selectedTabView.
                            if (i == getSelectedTabPosition(BackgroundFragment.this)) {
                                setSelectedTabView(BackgroundFragment.this, tabItem.findViewById(ViewIds.editor_bg_tab_view));
                                getSelectedTabView(BackgroundFragment.this).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Jumps without animation. ViewPager clamps a saved index that is past the
                    // last page.
                    viewPager.setCurrentItem(getSelectedTabPosition(BackgroundFragment.this), false);

                }
            }
        });

        // Called after all view lookups because it writes to mainLayout, the icons and
        // recyclerView.
        applyThemeColors();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel and confirm differ only in calling onCancel or onAction on the color-state
        // listener. Both set confirmed first.
        if (id == ViewIds.editor_bg_cancel) {
            confirmed = true;
            savePosition();
            if (editorController != null) {
                editorController.showFragment(this);
                SimpleActionListener opt = editorController.getColorState();
                if (opt != null) {
                    opt.onCancel();
                }
            }
        } else if (id == ViewIds.editor_bg_confirm) {
            confirmed = true;
            savePosition();
            if (editorController != null) {
                editorController.showFragment(this);
                SimpleActionListener opt = editorController.getColorState();
                if (opt != null) {
                    opt.onAction();
                }
            }
        } else if (id == ViewIds.editor_background_color) {
            // Shows the color strip, or hides it on a second press, after clearing the highlight
            // when no color has been chosen.
            resetColorSelector();
            showColorPanel(true);
        } else if (id == ViewIds.editor_background_custom) {
            // The custom option clears the editor, hides both pickers and the tab indicator, and
            // borders only the custom button.
            if (editorController != null) {
                editorController.clearEditor();
            }
            viewPager.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            resetColorSelector();
            if (selectedTabView != null) {
                selectedTabView.setVisibility(View.GONE);
            }
            customButton.setShowBorder(true);
            colorButton.setShowBorder(false);

        }
    }

    /**
     * Clears the strip highlight (index -1) only while "is_background_color" is false. In this
     * class only onColorSelected writes that flag, and it writes true.
     */
    public final void resetColorSelector() {
        if (colorSelector != null && prefs != null) {
            if (!prefs.getBoolean("is_background_color", false)) {
                colorSelector.setSelectedColorIndex(-1);
                colorSelector.refresh();
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Records the tab, shows its indicator, and switches from the color strip back to the
        // pager.
        selectedTabPosition = tab.getPosition();
        View tabItem = tab.getCustomView();
        if (tabItem != null) {
            selectedTabView = tabItem.findViewById(ViewIds.editor_bg_tab_view);
            selectedTabView.setVisibility(View.VISIBLE);
        }
        showColorPanel(false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // TabLayout calls this for the old tab before onTabSelected runs for the new one.
        // selectedTabView therefore briefly points at the hidden indicator until the new tab
        // overwrites it.
        View tabItem = tab.getCustomView();
        if (tabItem != null) {
            selectedTabView = tabItem.findViewById(ViewIds.editor_bg_tab_view);
            selectedTabView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Tapping the current tab again toggles the pager and hides the color strip. It then
        // removes the color button's border and reshows the indicator.
        toggleVisibility(viewPager);
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
        }
        if (colorButton.isShowBorder()) {
            colorButton.setShowBorder(false);
        }
        if (selectedTabView != null) {
            selectedTabView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Leaving without pressing cancel or confirm counts as a cancel: the position is saved and
        // onCancel is called.
        if (!confirmed) {
            savePosition();
            if (editorController != null) {
                editorController.showFragment(this);
                SimpleActionListener opt = editorController.getColorState();
                if (opt != null) {
                    opt.onCancel();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Only the first path in "key-select-paths" is used, and later entries are ignored. It
            // becomes a "photo" BackgroundItem that carries the path in two fields.
            ArrayList<String> paths = data.getStringArrayListExtra("key-select-paths");
            if (paths != null && !paths.isEmpty()) {
                String path = paths.get(0);
                BackgroundItem item = new BackgroundItem(0, path, null, null, null, "photo", path);
                if (listener != null) {
                    listener.onBackgroundSelected(item);
                }
            }
        }
    }

    public final void savePosition() {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("background_tab_position", selectedTabPosition);
                // apply() writes asynchronously, and the in-memory value is visible to later reads
                // at once.
                editor.apply();
            }
        }
    }

    @Override
    public void onColorSelected(int i) {
        // Forwards the adapter's value to setEditorMode, then marks that a color is in use so
        // resetColorSelector keeps the highlight. Nothing happens without a controller.
        if (editorController != null) {
            editorController.setEditorMode(i);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putBoolean("is_background_color", true);
                    editor.apply();
                }
            }

        }
    }

    public final void applyThemeColors() {
        // The DEFAULT style keeps the layout's own colors. Other styles repaint the panel and tint
        // the custom button's drawable with SRC_ATOP.
        if (typeStyle != IController.TypeStyle.DEFAULT) {
            mainLayout.setBackgroundColor(mColorSecondary);
            cancelIcon.setColorFilter(mColorPrimary);
            confirmIcon.setColorFilter(mColorPrimary);
            titleText.setTextColor(mColorPrimary);
            recyclerView.setBackgroundColor(mColorSecondary);
            Drawable drawable = getResources().getDrawable(DrawableRes.ic_origin);
            if (drawable != null) {
                drawable.setColorFilter(mColorPrimary, PorterDuff.Mode.SRC_ATOP);
                customButton.setImageDrawable(drawable);
            }
        }
    }


    /**
     * With show true, the strip toggles and the pager stays hidden. For example, pressing the
     * color button while the strip is visible leaves both hidden. With show false, the pager
     * returns and the strip is hidden.
     */
    public final void showColorPanel(boolean show) {
        if (customButton.isShowBorder()) {
            customButton.setShowBorder(false);
        }
        if (show) {
            toggleVisibility(recyclerView);
            viewPager.setVisibility(View.GONE);
            colorButton.setShowBorder(true);
            if (selectedTabView != null) {
                selectedTabView.setVisibility(View.GONE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            colorButton.setShowBorder(false);
        }
    }

    public final void toggleVisibility(View parent) {
        // INVISIBLE counts as not visible, so it turns into VISIBLE.
        if (parent.getVisibility() == View.VISIBLE) {
            parent.setVisibility(View.GONE);
        } else {
            parent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These static accessors give the anonymous groups observer access to the fragment's fields.
     * Each setter returns the value it stored.
     */
    public static TabLayout getTabLayout(BackgroundFragment fragment) {
        return fragment.tabLayout;
    }

    public static SharedPreferences getPrefs(BackgroundFragment fragment) {
        return fragment.prefs;
    }

    public static BackgroundPagerAdapter getPagerAdapter(BackgroundFragment fragment) {
        return fragment.pagerAdapter;
    }

    public static int getSelectedTabPosition(BackgroundFragment fragment) {
        return fragment.selectedTabPosition;
    }

    public static int setSelectedTabPosition(BackgroundFragment fragment, int position) {
        fragment.selectedTabPosition = position;
        return position;
    }

    public static View getSelectedTabView(BackgroundFragment fragment) {
        return fragment.selectedTabView;
    }

    public static View setSelectedTabView(BackgroundFragment fragment, View tabView) {
        fragment.selectedTabView = tabView;
        return tabView;
    }
}
