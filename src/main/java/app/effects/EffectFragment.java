/*
 * Dialog fragment that offers effects in two levels: a horizontal row of categories and, replacing
 * it, a row of one category's effects. Categories come from the activity's primary navigation
 * fragment, which also receives each choice through EffectFragmentListener. Tapping a category
 * other than the first swaps the rows with an animation and loads that category's children;
 * tapping an effect commits both indices and reports them. currentCategory is the category being
 * browsed, while selectedCategory and selectedEffect hold the applied pair. onResume can preset
 * that pair from arguments, and the back button restores it in the category row.
 */
package app.effects;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.CameraLayoutIds;
import app.camera.ResourceIds;

import editor.adapter.FxAdapter;
import editor.adapter.FxDetailAdapter;

import poster.model.ImageInfo;
import poster.model.LayerGroup;

import java.util.ArrayList;
import java.util.List;

public class EffectFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener, FxAdapter.FxClickListener, FxDetailAdapter.FxDetailListener {

    /**
     * Set only in onCreate. It stays null when the primary navigation fragment does not implement
     * the interface, and categories is then empty.
     */
    public EffectFragmentListener listener;

    public RecyclerView effectRecycler;
    public RecyclerView coverRecycler;
    public FxAdapter effectAdapter;
    public FxDetailAdapter detailAdapter;
    public List<ImageInfo> effectItems;
    public List<LayerGroup> categories;
    /**
     * Category shown in the effect row; -1 until a category is tapped.
     */
    public int currentCategory = -1;
    /**
     * Applied pair; these change only in onSelected, in the first-category reset and in onResume.
     */
    public int selectedCategory = 0;
    public int selectedEffect = -1;
    public RelativeLayout detailLayout;
    public ImageView backButton;

    /**
     * True only while the closing animation runs; animateDetail ignores calls meanwhile.
     */
    public boolean animating;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is taken from the activity's primary navigation fragment, so that fragment
        // must be set as primary before this one is created.
        Fragment fragment = getActivity().getSupportFragmentManager().getPrimaryNavigationFragment();
        if (fragment instanceof EffectFragmentListener) {
            listener = (EffectFragmentListener) fragment;
            categories = listener.getCategories();
        } else {
            categories = new ArrayList<>();
        }
        Log.e("CategoryFxFragment", "mListener=" + listener + "  fragment=" + fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CameraLayoutIds.effect_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        effectRecycler = view.findViewById(ResourceIds.editor_fxRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        effectRecycler.setLayoutManager(manager);

        coverRecycler = view.findViewById(ResourceIds.editor_fxRecyclerView_cover);
        detailLayout = view.findViewById(ResourceIds.editor_rl_detail);
        backButton = view.findViewById(ResourceIds.editor_detail_back);
        backButton.setOnClickListener(this);

        LinearLayoutManager coverManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        coverRecycler.setLayoutManager(coverManager);

        // The category row gets all categories. The effect row starts empty and is filled in
        // onFxSelected.
        effectAdapter = new FxAdapter(getContext(), categories);
        coverRecycler.setAdapter(effectAdapter);
        effectAdapter.setListener(this);

        detailAdapter = new FxDetailAdapter(getContext(), null);
        effectRecycler.setAdapter(detailAdapter);
        detailAdapter.setListener(this);
    }

    @Override
    public void onFxSelected(int position) {
        // The first category is never opened. It resets the applied choice to category 0, effect
        // 0, but only when a listener exists.
        if (position == 0) {
            if (listener != null) {
                listener.onFxScrolled(0, 0, 1.0F);
                selectedCategory = 0;
                selectedEffect = 0;
                currentCategory = 0;
            }
        } else {
            coverRecycler.setVisibility(View.INVISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            animateDetail(250, true);
            if (categories != null) {
                effectItems = categories.get(position).getChildren();
                detailAdapter.setItems(effectItems);
            }
            if (detailAdapter != null) {
                // Reopening the applied category restores its highlight, scrolls to the item
                // before it (effect 4 scrolls to position 3) and calls onFxReady. Any other
                // category starts with no highlight, scrolled to the first item.
                if (position == selectedCategory) {
                    detailAdapter.selectPosition(selectedEffect);
                    effectRecycler.scrollToPosition(selectedEffect - 1);
                    listener.onFxReady();
                } else {
                    detailAdapter.selectPosition(-1);
                    effectRecycler.scrollToPosition(0);
                }
            }
        }
        // Set in both branches so onSelected knows which category a tapped effect belongs to.
        currentCategory = position;
    }

    /**
     * Commits the browsed category together with the effect, so the back button and later
     * reopenings treat this pair as applied.
     */
    @Override
    public void onSelected(int position) {
        selectedEffect = position;
        selectedCategory = currentCategory;
        if (listener != null) {
            listener.onFxScrolled(selectedCategory, selectedEffect, 1.0F);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments override the applied pair on every resume. A missing category key gives
            // -1, which skips the highlight below.
            selectedCategory = bundle.getInt("FIRST_LEVEL_SELECTED_POSITION", -1);
            selectedEffect = bundle.getInt("SECOND_LEVEL_SELECTED_POSITION", 0);
        }
        // Without arguments selectedCategory keeps its value, 0 at first, so category 0 is
        // highlighted.
        if (selectedCategory != -1) {
            effectAdapter.selectItem(selectedCategory);
            coverRecycler.scrollToPosition(selectedCategory);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == ResourceIds.editor_detail_back) {
            if (effectAdapter != null) {
                // If the highlighted category differs from the applied one, the highlight is moved
                // back before the effect row closes.
                final int firstPosition = effectAdapter.getSelectedPosition();
                if (firstPosition != selectedCategory) {
                    effectAdapter.selectItem(selectedCategory);
                }
            }
            animateDetail(250, false);
            listener.onDetailClosed();
        }
    }

    /**
     * Both directions play a fade and a horizontal scale about the panel's centre for duration
     * milliseconds. The panel grows from 30% width when opening and shrinks to zero width when
     * closing. Only the closing animation sets animating.
     */
    public final void animateDetail(int duration, boolean open) {
        if (animating) {
            return;
        }
        AnimationSet animationSet = new AnimationSet(true);
        if (open) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(duration);
            animationSet.addAnimation(alphaAnimation);

            ScaleAnimation scaleAnimation = new ScaleAnimation(0.3F, 1F, 1F, 1F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            scaleAnimation.setDuration(duration);
            animationSet.addAnimation(scaleAnimation);
            detailLayout.startAnimation(animationSet);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(duration);
            animationSet.addAnimation(alphaAnimation);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1F, 0.0F, 1F, 1F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            scaleAnimation.setDuration(duration);
            animationSet.addAnimation(scaleAnimation);
            // Visibility is swapped only when the close ends, so the panel stays visible while it
            // shrinks. Then the category row returns and the panel leaves the layout.
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getCoverRecycler(EffectFragment.this).setVisibility(View.VISIBLE);
                    getDetailLayout(EffectFragment.this).setVisibility(View.GONE);
                    setAnimating(EffectFragment.this, false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            detailLayout.startAnimation(animationSet);
        }
    }

    /**
     * Effect entry shown in the effect row. It adds to ImageInfo a filter type, 0 by default, and
     * a showProcess flag, true by default.
     */
    public static class EffectItem extends ImageInfo {

        public int filterType = 0;
        public boolean showProcess = true;

        public EffectItem() {
        }

        public EffectItem(int id, String path, int width, boolean visible, int type, boolean isShowProcess) {
            super(id, path, width, visible);
            Log.e("seekbar", "isShowProcess=" + visible);
            this.filterType = type;
            this.showProcess = isShowProcess;
        }

        public int getFilterType() {
            return filterType;
        }

        public void setFilterType(int filterType) {
            this.filterType = filterType;
        }

        public boolean isShowProcess() {
            return showProcess;
        }

        public void setShowProcess(boolean showProcess) {
            this.showProcess = showProcess;
        }
    }


    /**
     * onFxScrolled receives the category index, the effect index and, in every call in this
     * fragment, an offset of 1.0.
     */
    public interface EffectFragmentListener {
        void onFxScrolled(int position, int effect, float offset);

        List<LayerGroup> getCategories();

        void onFxReady();

        void onDetailClosed();
    }


    private static void setAnimating(EffectFragment fragment, boolean animating) {
        fragment.animating = animating;
    }

    private static RecyclerView getCoverRecycler(EffectFragment fragment) {
        return fragment.coverRecycler;
    }

    private static RelativeLayout getDetailLayout(EffectFragment fragment) {
        return fragment.detailLayout;
    }
}
