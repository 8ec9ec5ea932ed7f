/*
 * Full-screen sticker shop list: a toolbar, a list of all sticker groups from StickerViewModel,
 * and a tip shown when that list is empty. The background type from the newInstance arguments
 * picks a white or black layout and is passed to StickerShopAdapter. The adapter reports category
 * picks to the activity when the activity implements CategorySelectListener. A needUpdate flag
 * read from shared preferences in onAttach decides whether onViewCreated also shows a
 * non-cancelable update dialog built from the shop callback. The dialog is kept in a field so
 * onDestroyView can dismiss it.
 */
package app.sticker.poster.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.db.StickerViewModel;
import app.sticker.entity.StickerGroup;
import app.sticker.lib.photo.shop.R;
import app.sticker.shop.adapter.CategorySelectListener;
import app.sticker.shop.adapter.StickerShopAdapter;
import g.e.c.c.f.m.CallbackProvider;
import g.e.c.c.f.m.StickerShopCallback;
import g.e.c.c.f.m.StickerShopCallbackUtil;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.RequestManager;

import java.util.List;

public class StickerShopFragment2 extends Fragment {
    public int backgroundType; //shop背景类型
    /**
     * Read in onAttach, before onViewCreated uses it; false when the key was never written.
     */
    public boolean needUpdate;
    public SharedPreferences prefs;
    /**
     * Held only so onDestroyView can close the dialog when the view goes away.
     */
    private Dialog updateDialog;

    /**
     * 界面背景布局类型：0代表白色背景，1代表黑色背景
     */
    public static StickerShopFragment2 newInstance(int backgroundType) {
        // The type travels in the arguments bundle so it survives re-creation of the fragment;
        // onCreate reads it back.
        StickerShopFragment2 fragment = new StickerShopFragment2();
        Bundle args = new Bundle();
        args.putInt("key-background-type", backgroundType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A private preferences file named after the package.
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        needUpdate = prefs.getBoolean("needUpdate", false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments or a missing key leave the type at 0, the white layout.
            backgroundType = args.getInt("key-background-type", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // Any type other than 0 or 1 returns a null view, so the fragment shows nothing.
        switch (backgroundType) {
            case 0:
                view = inflater.inflate(R.layout.sticker_fragment_shop_layout_white_bg, container, false);
                break;
            case 1:
                view = inflater.inflate(R.layout.sticker_fragment_shop_layout_black_bg, container, false);
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog from outliving the view that opened it, and clearing
        // the field lets a later view build a fresh one.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        updateDialog = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView shopList = view.findViewById(R.id.sticker_shop_list);

        Toolbar toolbar = view.findViewById(R.id.sticker_shop_toolbar);
        toolbar.setTitle(R.string.sticker_shop);
        // The navigation icon finishes the whole activity, not only this fragment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null)
                    activity.finish();
            }
        });

        AppCompatTextView tips = view.findViewById(R.id.sticker_shop_tips);
        Activity activity = getActivity();
        /*** 加载图片的请求对象 */
        RequestManager requestManager = com.bumptech.glide.Glide.with(this);
        StickerShopAdapter shopAdapter = new StickerShopAdapter(getContext(), requestManager);
        // Category picks reach the host only if it implements CategorySelectListener.
        if (activity instanceof CategorySelectListener) {
            shopAdapter.setListener((CategorySelectListener) activity);
        }
        shopAdapter.setBackgroundType(backgroundType);
        shopList.setAdapter(shopAdapter);

        Context context = getContext();
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            // Screens wider than 1920 px get a two-column grid; narrower ones get a vertical
            // single-column list (orientation 1). With a null context no layout manager is set
            // here.
            if (metrics.widthPixels > 1920) {
                GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
                shopList.setLayoutManager(layoutManager);
            } else {
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity, 1, false);
                shopList.setLayoutManager(layoutManager);
            }
        }

        if (activity != null) {
            StickerViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication())
                    .create(StickerViewModel.class);
            // Observation follows the view lifecycle, and tips and shopAdapter are the ones
            // created in this same onViewCreated call.
            viewModel.getStickerGroups().observe(getViewLifecycleOwner(),
                    new Observer<List<StickerGroup>>() {
                        @Override
                        public void onChanged(List<StickerGroup> list) {
                            if (list != null) {
                                // An empty list shows the tip and clears the adapter's earlier
                                // items. A null list changes nothing.
                                if (list.size() == 0) {
                                    tips.setVisibility(View.VISIBLE);
                                    shopAdapter.setItems(list);
                                } else {
                                    tips.setVisibility(View.GONE);
                                    shopAdapter.setItems(list);
                                }
                            }

                        }
                    });
        }

        // The dialog needs the callback for its icon and its update action, so a null provider,
        // callback or context shows no dialog.
        if (needUpdate) {
            CallbackProvider callbackProvider = StickerShopCallbackUtil.createCallback();
            if (callbackProvider != null) {
                StickerShopCallback callback = callbackProvider.getCallback();
                if (callback != null) {
                    int resId = callback.getRequestCode();
                    if (context != null) {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View dialogView = inflater.inflate(R.layout.sticker_dialog_update_app, null);
                        AppCompatImageView updateIcon = dialogView.findViewById(R.id.sticker_shop_update_icon);
                        // -1 keeps the icon defined in the dialog layout.
                        if (resId != -1) {
                            updateIcon.setImageResource(resId);
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // Not cancelable: back presses and outside taps do not close it, only the
                        // cancel button does.
                        builder.setCancelable(false);
                        builder.setView(null);
                        Dialog dialog = builder.create();
                        updateDialog = dialog;
                        // The content view is set after show, and the window is then sized from
                        // the screen metrics.
                        dialog.show();
                        dialog.setContentView(dialogView);
                        //实例化分辨率给窗口设置大小
                        DisplayMetrics metrics = new DisplayMetrics();
                        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                        wm.getDefaultDisplay().getMetrics(metrics);
                        int mScreenWidth = metrics.widthPixels;
                        int mScreenHeight = metrics.heightPixels;

                        //设置窗口大小以及位置
                        Window dialogWindow = dialog.getWindow();
                        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
                        dialogWindow.setGravity(Gravity.CENTER);
                        // For a 1080 x 2340 px screen the dialog becomes 972 x 702 px, centered.
                        layoutParams.width = (int) (mScreenWidth * 0.9); // 宽度为屏幕宽度的0.9倍
                        layoutParams.height = (int) (mScreenHeight * 0.3); // 高度为屏幕高度的0.3倍
                        dialog.getWindow().setAttributes(layoutParams);
                        dialogView.findViewById(R.id.sticker_shop_update_cancel)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                        dialogView.findViewById(R.id.sticker_shop_update)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The update button only calls init with the context and
                                        // leaves the dialog open.
                                        callback.init(context);
                                    }
                                });
                    }
                }
            }
        }
    }
}
