/*
 * Lists storage locations by their last path segment, each row with a checkbox. The selected
 * entry's name is kept in selectedPath. The constructor and setPaths copy the given paths into the
 * adapter's own list. Binding names each row, stores that name as the checkbox tag and checks the
 * box only when the name equals selectedPath. The checkbox listener, created once per holder,
 * reads the tag to update selectedPath and reports checks. A row click reports only its position.
 * Theme colours are read when each holder is created.
 */
package editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.DrawableIds;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageListAdapter extends RecyclerView.Adapter<StorageListAdapter.StorageListHolder>
{
    public LayoutInflater inflater;
    public List<String> paths;
    public StorageListListener listener;
    /**
     * Holds the file name taken from the checkbox tag, not the full path, so getSelectedPath
     * returns a name such as "sdcard" for "/mnt/media/sdcard".
     */
    public String selectedPath = null;

    public String themeName;
    public Context context;
    public int tint;

    public StorageListAdapter(Context context, List<String> paths)
    {
        // Always a list owned by the adapter, so getItemCount's null test never matches and the
        // caller's list can change freely.
        this.paths = new ArrayList<>();
        this.context = context;
        if (paths != null && paths.size() > 0) {
            this.paths.clear();
            this.paths.addAll(paths);
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public StorageListHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(LayoutRes.editor_dialog_storage_list_item, parent, false);
        return new StorageListHolder(view);
    }

    @Override
    public void onBindViewHolder(StorageListHolder holder, int position)
    {
        // File.getName returns the part after the last separator; for "/mnt/media/sdcard" that is
        // "sdcard".
        File file = new File(paths.get(position));
        String label = file.getName();

        // Set before setChecked because setChecked can call the holder's listener, which reads the
        // tag; a recycled box would otherwise report the previous row's name.
        holder.checkBox.setTag(label);

        holder.label.setText(label);

        if (selectedPath != null && selectedPath.equals(label)) {
            // If a recycled box was unchecked, this runs the listener, which sets selectedPath to
            // the same name and reports the check again.
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    public void setPaths(List<String> paths)
    {
        // A null list keeps the current entries but still triggers a full redraw.
        if (paths != null) {
            this.paths.clear();
            this.paths.addAll(paths);
        }
        notifyDataSetChanged();
    }

    public void setListener(StorageListListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        return paths != null && paths.size() > 0 ? paths.size() : 0;
    }

    public String getSelectedPath()
    {
        return selectedPath;
    }

    public class StorageListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView icon;
        public TextView label;
        public CheckBox checkBox;

        public StorageListHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.iv_storage_list_icon);
            label = itemView.findViewById(ViewIds.storage_list_item_text);
            checkBox = itemView.findViewById(ViewIds.storage_list_item_checkbox);
            checkBox.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Without a listener, checks and unchecks leave selectedPath unchanged, so
                    // getSelectedPath keeps whatever was set before.
                    if (listener != null) {
                        String path = (String) buttonView.getTag();
                        if (isChecked) {
                            // Checking another row moves selectedPath to it; the earlier row's
                            // checkbox is not changed here and stays checked until that row is
                            // bound again.
                            selectedPath = path;
                        } else {
                            if (selectedPath != null && selectedPath.equals(path)) {
                                selectedPath = null;
                            }
                        }
                        // True only after a check, because an uncheck of the selected name clears
                        // it first; unchecks are never reported.
                        if (selectedPath != null && selectedPath.equals(path)) {
                            listener.onItemCheckedChange(buttonView, getAdapterPosition(), isChecked, selectedPath);
                        }
                    }
                }
            });
            itemView.setOnClickListener(this);

            // themeName starts null, which is not "DEFAULT", so this branch runs unless setTheme
            // is called with "DEFAULT" before holders are created. The tint is 0 until setTheme
            // sets it.
            if (!"DEFAULT".equals(themeName)) {
                if (context != null) {
                    label.setTextColor(tint);
                    icon.setColorFilter(tint);
                    // The checkbox drawable is replaced only when a context is present; the
                    // constructor stores the one it is given.
                    checkBox.setButtonDrawable(context.getResources().getDrawable(DrawableIds.editor_pref_checkbox_white));
                }
            }
        }

        @Override
        public void onClick(View v)
        {
            if (listener != null) {
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    public void setTheme(String themeName, int tint, int accentColor)
    {
        this.themeName = themeName;
        this.tint = tint;
    }

    public interface StorageListListener {
        void onItemClick(int position);

        void onItemCheckedChange(View view, int position, boolean isChecked, String currentPath);
    }
}
