/*
 * Grid page for one sticker group: the group name from the arguments selects which stickers
 * StickerViewModel returns, and each list goes to ShopItemAdapter in five columns. Item size comes
 * from the list width, so a list that arrives before layout waits for the first non-zero width.
 * Sticker taps reach the host activity only if it implements ShopViewCallback.
 */
package app.sticker.poster.shop;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.db.StickerViewModel;
import app.sticker.entity.Sticker;
import app.sticker.lib.photo.shop.R;
import app.sticker.shop.adapter.ShopItemAdapter;
import app.sticker.ui.ShopViewCallback;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.RequestManager;

import java.util.List;

public class StickerShowFragment extends Fragment {
    public String groupName; //每个分类的贴纸
    //加载图片的request对象
    public RequestManager requestManager;

    /**
     * The name goes through the arguments so the page can be rebuilt; a fragment made without them
     * has a null group name.
     */
    public static StickerShowFragment newInstance(String groupName) {
        StickerShowFragment fragment = new StickerShowFragment();
        Bundle args = new Bundle();
        args.putString("groupName", groupName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            groupName = args.getString("groupName");
        }
        // Glide requests tied to this fragment's lifecycle, passed on to the adapter.
        requestManager = com.bumptech.glide.Glide.with(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sticker_fragment_show_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView showList = view.findViewById(R.id.sticker_show_list);

        Context context = getContext();
        if (context != null) {
            /** 设置布局，一行五列的形式 */
            GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
            showList.setLayoutManager(layoutManager);
        }

        // The adapter is built even when context is null, and in that case no layout manager has
        // been set.
        ShopItemAdapter adapter = new ShopItemAdapter(context, requestManager, false);
        showList.setAdapter(adapter);

        Activity activity = getActivity();
        if (activity != null) {
            // Without ShopViewCallback the adapter gets no listener.
            if (activity instanceof ShopViewCallback) {
                adapter.setListener((ShopViewCallback) activity);
            }

            StickerViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication())
                    .create(StickerViewModel.class);
            viewModel.getStickers(groupName).observe(getViewLifecycleOwner(),
                    new Observer<List<Sticker>>() {
                        @Override
                        public void onChanged(List<Sticker> list) {
                            if (list != null) {
                                int width = showList.getWidth();
                                // Each cell is one fifth of the list width to fill the five
                                // columns; for example, 1080 px gives 216 px. Before the list is
                                // laid out its width is 0, so the items wait for a layout.
                                if (width == 0) {
                                    showList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                        @Override
                                        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                            // A layout pass can still report 0 width; the listener
                                            // then waits for the next pass.
                                            if (v.getWidth() == 0) {
                                                return;
                                            }
                                            // Removed on the first non-zero width so the size is
                                            // set once for this list; the integer division drops
                                            // the remainder, so 1083 px also gives 216 px.
                                            v.removeOnLayoutChangeListener(this);
                                            adapter.setItemSize(v.getWidth() / 5);
                                            adapter.updateItems(list);
                                        }
                                    });
                                    return;
                                }
                                adapter.setItemSize(width / 5);
                                adapter.updateItems(list);
                            }
                        }
                    });
        }
    }
}
