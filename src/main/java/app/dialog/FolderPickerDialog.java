/*
 * Lets the user browse external storage downward from ROOT_PATH and hands either the shown folder
 * or one file to a PathListener. Without suffixes, only folders are listed and OK reports the
 * current folder. With suffixes, matching files are listed too and OK reports the long-pressed
 * file, or null if none was pressed. Tapping a folder updates currentPath and the title, then
 * calls loadFiles to refill the inner FolderAdapter. The adapter holds both the entries and the
 * highlighted row, and each reload clears that highlight.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.camera.CameraLayoutIds;
import app.camera.DrawableIds;
import app.camera.ResourceIds;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FolderPickerDialog extends Dialog {

    /**
     * Top of navigation: loadFiles adds no parent entry when currentPath equals this string
     * exactly.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory()
            .toString();

    public Button okButton;
    public Button cancelButton;
    public TextView titleView;
    public ListView folderList;

    public PathListener listener;

    public String currentPath;
    /**
     * Null means folders only. A first element of "*" keeps every file; otherwise a file is kept
     * when its absolute path ends with an entry, e.g. ".jpg" keeps "/x/a.jpg".
     */
    public String[] suffixes;
    public FolderAdapter adapter;


    /**
     * All views are built here, before the dialog is shown. A null listener makes OK simply close
     * the dialog.
     */
    public FolderPickerDialog(Context context, PathListener listener, String... suffixes) {
        super(context);
        this.listener = listener;
        // initViews runs before suffixes is assigned, so the listing is reloaded once they are set.
        initViews();
        if (suffixes == null || suffixes.length == 0) {
            this.suffixes = null;
        } else {
            this.suffixes = suffixes;
        }
        loadFiles();
    }

    /**
     * Order matters: the title feature must be requested before setContentView, the views must be
     * found before setCurrentPath writes the title, and the adapter must exist before loadFiles
     * hands it a list.
     */
    public final void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(CameraLayoutIds.select_dialog_folder);
        titleView = (TextView) findViewById(ResourceIds.title_tv);
        folderList = (ListView) findViewById(ResourceIds.folder_lv);
        okButton = (Button) findViewById(ResourceIds.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
                FolderPickerDialog.this.dismiss();
            }
        });
        okButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        cancelButton = (Button) findViewById(ResourceIds.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FolderPickerDialog.this.dismiss();
            }
        });

        setCurrentPath(ROOT_PATH);

        adapter = new FolderAdapter();
        loadFiles();
        folderList.setAdapter(adapter);
        // Long press marks a file as the selection. Folders, including the parent entry, and the
        // root path return false, leaving the press unconsumed.
        folderList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                if (isRootPath(adapter.getItem(position).getAbsolutePath()))
                    return false;
                if (adapter.getItem(position).isDirectory()) {
                    return false;
                }
                adapter.setSelectedPosition(position);
                return true;
            }
        });
        // Tapping any folder, the "../" entry included, enters it. Taps on files do nothing, so
        // files are picked only by long press.
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.getItem(position).isDirectory()) {
                    setCurrentPath(adapter.getItem(position).getAbsolutePath());
                    loadFiles();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public final boolean isRootPath(String path) {
        return ROOT_PATH.equals(path);
    }

    public final void setCurrentPath(String path) {
        currentPath = path;
        titleView.setText(path);
    }

    public final void loadFiles() {
        List<File> fileList = new ArrayList<File>();

        File[] files = new File(currentPath).listFiles();
        // Unreadable or non-directory paths list no entries apart from the parent entry.
        if (files == null)
            files = new File[0];
        for (File file : files) {
            if (file.isDirectory()) {
                fileList.add(file);
            } else if (suffixes != null && suffixes.length > 0) {
                if ("*".equals(suffixes[0])) {
                    fileList.add(file);
                    continue;
                }
                for (int i = 0; i < suffixes.length; ++i) {
                    if (file.getAbsolutePath().endsWith(suffixes[i])) {
                        fileList.add(file);
                    }
                }
            }
        }
        // Folders sort before files, and within each group names compare case-insensitively in
        // ascending order. Negating rhs against lhs gives the sign of lhs against rhs: for "b" and
        // "A", -("a".compareTo("b")) is 1, so "A" comes first.
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                if (lhs.isDirectory() && rhs.isFile())
                    return -1;
                else if (lhs.isFile() && rhs.isDirectory())
                    return 1;
                else
                    return -rhs.getName().toLowerCase()
                            .compareTo(lhs.getName().toLowerCase());
            }
        });
        // Added after sorting so the parent folder always sits at index 0, which getView labels
        // "../".
        if (!isRootPath(currentPath))
            fileList.add(0, new File(currentPath).getParentFile());
        adapter.setFiles(fileList);
        // The old highlight indexes the old list, so it is cleared. setSelectedPosition also
        // redraws the list with the new files.
        adapter.setSelectedPosition(-1);
    }

    /**
     * In folder mode the current folder is reported. In file mode the highlighted file is
     * reported, and because getItem returns null for the unselected -1, the listener receives null
     * when nothing was long-pressed.
     */
    public final void confirmSelection() {
        if (listener != null) {
            if (suffixes == null) {
                listener.onPathSelected(currentPath);
            } else {
                File selected = adapter.getItem(adapter.getSelectedPosition());
                listener.onPathSelected(
                        selected == null ? null : selected.getAbsolutePath());
            }
            FolderPickerDialog.this.dismiss();
        }
    }

    public interface PathListener {
        public void onPathSelected(String path);
    }

    /**
     * files stays null until the first loadFiles, and getCount treats that as an empty list.
     */
    public class FolderAdapter extends BaseAdapter {

        public List<File> files;
        public int selectedPosition = -1;

        public FolderAdapter() {
        }

        @Override
        public int getCount() {
            return files == null ? 0 : files.size();
        }

        @Override
        public File getItem(int position) {
            // Out-of-range positions, such as -1 for no selection, yield null.
            if (position >= getCount() || position < 0) {
                return null;
            } else {
                return files.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their child views in a ViewHolder tag, so view lookups happen
            // only when a row is inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                        CameraLayoutIds.item_folder_list, null);
                holder.icon = (ImageView) convertView.findViewById(ResourceIds.icon);
                holder.name = (TextView) convertView.findViewById(ResourceIds.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.icon
                    .setBackgroundResource(getItem(position).isFile() ? DrawableIds.setting_ic_file_false
                            : DrawableIds.setting_ic_file);
            holder.name
                    .setText(isRootPath(currentPath) || position != 0 ? getItem(
                            position).getName() : "../");
            // Reset on every bind because a recycled row may still show an earlier highlight.
            if (position == selectedPosition)
                convertView.setBackgroundColor(Color.BLUE);
            else
                convertView.setBackgroundColor(Color.TRANSPARENT);
            return convertView;

        }

        public class ViewHolder {
            public ImageView icon;
            public TextView name;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setFiles(List<File> files) {
            this.files = files;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

}
