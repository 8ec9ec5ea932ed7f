/*
 * Lets the user pick a directory under external storage and returns it to the caller. The list
 * shows only the sub-directories of currentPath, and a horizontal breadcrumb list mirrors the
 * path. Tapping a list item or a crumb moves into that path, pushes it onto pathHistory and
 * refills the shared entries list, while Back pops one level. Checking an item, or pressing Back
 * at the bottom of the history, opens a TipDialog. Confirming that dialog sets a RESULT_OK intent
 * with the chosen path under "storagePath". An optional "key_style_type" extra switches the
 * colours, and it is read before the views are built.
 */
package com.fenvaro.lib.photos.editor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.ColorRes;
import editor.adapter.PathAdapter;
import editor.adapter.StorageListAdapter;
import editor.panel.TipDialog;
import app.editor.layer.ImageUtils;

import java.io.File;
import java.util.ArrayList;

public class StorageActivity extends AppCompatActivity implements View.OnClickListener, StorageListAdapter.StorageListListener {
    /**
     * Starting directory and the directory whose sub-folders are listed; every navigation step
     * replaces it and pushes the new value onto pathHistory.
     */
    public String currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public StorageListAdapter storageAdapter;
    public PathAdapter pathAdapter;

    public ImageView returnButton;
    public TextView currentPathView;
    public RelativeLayout dialogLayout;

    /**
     * The same list object is handed to the adapter's constructor and to setPaths, and
     * refreshEntries clears and refills it in place.
     */
    public ArrayList<String> entries = new ArrayList<>();
    /**
     * Stack of visited paths. historyIndex points at its last element and starts at 0 for the root
     * added in initViews; each forward step adds one entry and one to the index, while
     * navigateBack removes one of each.
     */
    public ArrayList<String> pathHistory = new ArrayList<>();
    public int historyIndex = 0;

    public int modeColor, whiteColor;
    public RecyclerView pathScrollList;
    public RecyclerView storageList;

    public String styleType = "DEFAULT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageUtils.setStatusBarColor(this, ColorRes.editor_colorBackground);
        setContentView(app.editor.layer.LayoutRes.editor_preference_storage_dialog);
        // applyIntentStyle must run before initViews because the style and colours it sets are
        // passed to both adapters there.
        applyIntentStyle();
        initViews();
    }

    public final void applyIntentStyle() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra keeps "DEFAULT". Only "WHITE" loads colours, so any other value
            // leaves modeColor and whiteColor at 0.
            String extraStyle = intent.getStringExtra("key_style_type");
            if (extraStyle != null) {
                styleType = extraStyle;
            }
        }
        if ("WHITE".equals(styleType)) {
            Resources res = getResources();
            modeColor = res.getColor(ColorRes.editor_white_mode_color);
            whiteColor = res.getColor(ColorRes.editor_white);
        }
    }

    public final void initViews() {
        returnButton = findViewById(app.editor.layer.ViewIds.storage_return);
        currentPathView = findViewById(app.editor.layer.ViewIds.storage_current_path);
        // Shows the path with the external storage root replaced by "/sdcard", so "<root>/DCIM" is
        // displayed as "/sdcard/DCIM".
        currentPathView.setText(currentPath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "/sdcard"));

        ImageView backgroundView = findViewById(app.editor.layer.ViewIds.storage_background);

        storageList = findViewById(app.editor.layer.ViewIds.storage_list);
        dialogLayout = findViewById(app.editor.layer.ViewIds.rl_storage_dialog);

        // Seeds the history with the root, so index 0 is the bottom that navigateBack never pops.
        pathHistory.add(currentPath);
        entries.addAll(listDirectories(currentPath));

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        storageList.setLayoutManager(layoutManager);
        storageAdapter = new StorageListAdapter(this, entries);
        storageAdapter.setTheme(styleType, modeColor, whiteColor);
        storageList.setAdapter(storageAdapter);
        storageAdapter.setListener(this);

        returnButton.setOnClickListener(this);

        pathScrollList = findViewById(app.editor.layer.ViewIds.scroll_path);
        final LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        pathScrollList.setLayoutManager(llm);
        pathAdapter = new PathAdapter();
        pathAdapter.setListener(new PathAdapter.PathListener() {
            @Override
            public void onPathSelected(String pathString) {
                // Picking a crumb counts as a forward step: its path is pushed even when it is an
                // ancestor, so Back returns to the folder shown before the tap.
                currentPath = pathString;
                pathHistory.add(currentPath);
                historyIndex++;
                pathScrollList.smoothScrollToPosition(historyIndex);
                refreshEntries(currentPath);
            }
        });
        pathAdapter.setTheme(styleType, modeColor, whiteColor);
        pathScrollList.setAdapter(pathAdapter);
        pathAdapter.setPath(currentPath);

        // The test is against "DEFAULT", not "WHITE", so any non-default style gets the light
        // status bar and the tints, even one for which no colours were loaded.
        if (!"DEFAULT".equals(styleType)) {
            ImageUtils.setLightStatusBar(this, true);
            returnButton.setColorFilter(modeColor);
            currentPathView.setTextColor(modeColor);
            dialogLayout.setBackgroundColor(whiteColor);
        }
    }

    public final void refreshEntries(String newPath) {
        if (newPath == null) {
            return;
        }
        // Paths shorter than the length of the Environment.DIRECTORY_DCIM constant are ignored and
        // leave the list unchanged.
        if (newPath.length() < Environment.DIRECTORY_DCIM.length()) {
            return;
        }
        String pathString = newPath.substring(Environment.DIRECTORY_DCIM.length());
        if ("".equals(pathString)) {
            pathString += "/";
        }
        // Refills the shared list with the new folder's sub-directories and hands it to the
        // adapter again so the list redraws.
        entries.clear();
        entries.addAll(listDirectories(newPath));
        storageAdapter.setPaths(entries);
    }

    // Lists the sub-directories of a directory, or the path itself when it is not a directory.
    public final ArrayList<String> listDirectories(String pathString) {
        ArrayList<String> items = new ArrayList<>();
        File file = new File(pathString);
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error or a denied read, which gives an empty list;
            // its order is not guaranteed, so entries appear in whatever order the file system
            // returns.
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Plain files are skipped, so a folder that holds only files lists as empty.
                    if (!f.isDirectory()) {
                        continue;
                    }
                    if (f.exists()) {
                        items.add(f.getAbsolutePath());
                    }
                }
            }
        } else {
            // A plain file, or a path that does not exist, yields a one-element list holding its
            // absolute path.
            items.add(file.getAbsolutePath());
        }
        return items;
    }

    @Override
    public void onItemClick(int position) {
        // Ignores stale positions, for example a click that arrives after the list was refilled
        // with fewer items.
        if (entries == null || position < 0 || position >= entries.size()) {
            return;
        }
        // Entries are absolute paths from listDirectories, so the tapped one becomes currentPath
        // directly.
        currentPath = entries.get(position);
        pathHistory.add(currentPath);
        historyIndex++;
        pathAdapter.setPath(currentPath);
        // Scrolls the breadcrumb to the new history depth.
        pathScrollList.smoothScrollToPosition(historyIndex);
        refreshEntries(currentPath);
        currentPathView.setText(currentPath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "/sdcard"));
    }

    @Override
    public void onItemCheckedChange(View view, int currentPosition, boolean isChecked, String pathString) {
        // Any check change opens the confirm dialog, whatever the position or state; the arguments
        // are not used.
        showExitDialog();
    }

    public final void showExitDialog() {
        final String selectedDir = storageAdapter.getSelectedPath();
        // Example: currentPath "/a" and selection "b" give "/a/b"; if that is not an existing
        // directory, the dialog shows "/a" instead.
        String selectedPath = currentPath + "/" + selectedDir;
        File file = new File(selectedPath);
        final String oldPath = selectedPath;
        // The dialog shows the selected folder only when it exists as a directory.
        selectedPath = file.isDirectory() ? selectedPath : currentPath;
        // WHITE reuses the loaded theme colours; every other style uses the background colour
        // resource with opaque white text.
        int bgColor = 0, selTextColor = 0;
        if ("WHITE".equals(styleType)) {
            bgColor = whiteColor;
            selTextColor = modeColor;
        } else {
            Resources res = getResources();
            bgColor = res.getColor(ColorRes.editor_colorBackground);
            selTextColor = 0xFFFFFFFF;
        }
        final TipDialog dialog = new TipDialog(this, bgColor, selTextColor, "", selectedPath);
        dialog.setListener(new TipDialog.TipListener() {
            @Override
            public void onCancel() {
                // Cancelling finishes without calling setResultPath, so the caller receives
                // RESULT_CANCELED and no path.
                finish();
            }

            @Override
            public void onConfirm() {
                // With a selection, the joined path is returned only when it is a directory;
                // otherwise currentPath is returned, matching the dialog text.
                if (!TextUtils.isEmpty(selectedDir)) {
                    setResultPath(new File(oldPath).isDirectory() ? oldPath : currentPath);
                } else {
                    setResultPath(currentPath);
                }
                // The dialog is dismissed before finish so that its window is not left attached to
                // the finishing activity.
                dialog.dismiss();
                finish();
                // Called right after finish: there is no enter animation, and this screen slides
                // out to the right.
                overridePendingTransition(0, app.editor.layer.AnimResources.editor_slide_right_out);
            }
        });
        dialog.show();
    }

    public final void setResultPath(String pathString) {
        Intent intent = new Intent();
        intent.putExtra("storagePath", pathString);
        // The result reaches the caller only once the activity finishes.
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        // Back pops one folder. Only at the bottom of the history does it open the exit dialog,
        // and super.onBackPressed is never called, so Back alone never closes the screen.
        if (navigateBack()) {
            showExitDialog();
        }
    }

    public final boolean navigateBack() {
        // Returns whether the stack was already at its bottom before this call. Example: history
        // [root, root/DCIM] with index 1 removes root/DCIM, moves to root and returns false; the
        // next Back finds index 0 and returns true.
        boolean isBottom = historyIndex == 0;
        if (!isBottom) {
            pathHistory.remove(historyIndex);
            historyIndex--;
            if (historyIndex < 0) {
                historyIndex = 0;
            }
            pathScrollList.smoothScrollToPosition(historyIndex);
            currentPath = pathHistory.get(historyIndex);
            refreshEntries(currentPath);
            currentPathView.setText(currentPath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "/sdcard"));
            pathAdapter.setPath(currentPath);
        }
        return isBottom;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == app.editor.layer.ViewIds.storage_return) {
            // The return button closes the picker without setting a result.
            finish();
        }
    }


}
