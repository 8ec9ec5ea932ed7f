/*
 * Shows one group of backgrounds as a horizontal image strip. newInstance stores the group name in
 * the arguments bundle. onViewCreated builds the list and its Glide-backed adapter, then starts
 * QueryStickerTask. That task reads the same bundle, asks the view model's DAO for the group's
 * items as LiveData, and observes it against the view lifecycle, so each database change replaces
 * the adapter's items. The host activity receives selections when it implements
 * BackgroundSelectListener.
 */
package com.fenvaro.lib.photos.editor.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Observer;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import app.editor.background.BackgroundAdapter;
import app.editor.background.BackgroundItem;
import app.editor.background.BackgroundSelectListener;
import editor.background.db.BackgroundViewModel;

import java.util.List;

public class BackgroundPageFragment extends Fragment implements BackgroundAdapter.OnItemClickListener {
    public RecyclerView recyclerView;
    public BackgroundAdapter adapter;
    public BackgroundViewModel viewModel;

    public void setGroupName(String groupName) {
    }

    /**
     * The name goes under the "groupName" key because onViewCreated and QueryStickerTask read it
     * from the arguments, which the system keeps when it recreates the fragment.
     */
    public static BackgroundPageFragment newInstance(String groupName) {

        BackgroundPageFragment fragment = new BackgroundPageFragment();
        fragment.setGroupName(groupName);
        Bundle args = new Bundle();
        args.putString("groupName", groupName);
        fragment.setArguments(args);
        return fragment;
    }

    public BackgroundPageFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.editor_fragment_background_page, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reference is dropped because its view is destroyed here; onViewCreated looks the
        // list up again for the next view.
        if (recyclerView != null) {
            recyclerView = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(ViewIds.editor_background_pagerRecyclerView);
        // One center-crop Glide builder, tied to this fragment's lifecycle, is handed to the
        // adapter so every thumbnail loads with the same options.
        RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(this)
                .asDrawable()
                .apply(RequestOptions.centerCropTransform());

        adapter = new BackgroundAdapter(getContext(), requestBuilder);
        adapter.setClickListener(this);
        if (getActivity() instanceof BackgroundSelectListener) {
            adapter.setSelectListener((BackgroundSelectListener) getActivity());
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Without arguments or a group name nothing is queried and the list stays empty; the view
        // model is scoped to this fragment.
        Bundle arguments = getArguments();
        if (arguments != null) {
            viewModel = ViewModelProviders.of(this)
                    .get(BackgroundViewModel.class);
            String groupName = arguments.getString("groupName");
            if (groupName != null) {
                new QueryStickerTask().execute(groupName);
            }
        }
    }

    @Override
    public void onItemClick(int position) {
    }

    public class QueryStickerTask extends AsyncTask<String, String, LiveData<List<BackgroundItem>>> {

        @Override
        public LiveData<List<BackgroundItem>> doInBackground(String... args) {
            // The group name is read again from the arguments; the value passed to execute is not
            // used.
            String groupName = getArguments().getString("groupName");
            return viewModel.getDao().getBackgroundsByGroup(groupName);
        }

        @Override
        public void onPostExecute(LiveData<List<BackgroundItem>> listLiveData) {
            super.onPostExecute(listLiveData);
            // The result can arrive after the view is gone, so observing starts only while the
            // fragment is added and has a view; the view lifecycle owner stops updates once that
            // view is destroyed.
            if (BackgroundPageFragment.this.isAdded() && getView() != null)
                listLiveData.observe(getViewLifecycleOwner(), new Observer<List<BackgroundItem>>() {
                    @Override
                    public void onChanged(List<BackgroundItem> itemList) {
                        adapter.setItems(itemList);
                    }
                });
        }
    }
}
