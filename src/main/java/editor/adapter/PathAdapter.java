/*
 * Shows the segments of a folder path as a clickable breadcrumb row and lets the user jump back to
 * a parent folder. setPath splits the path into segments, keeps the full string in currentPath and
 * redraws the list. A click on a segment joins the segments up to and including that one back into
 * a path. Unless that path is the current one or one of the storage roots, the click calls setPath
 * with it, which trims the row, and then passes the path to the listener. Each row's colours come
 * from themeName and tint as they stand when its holder is created.
 */
package editor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;

import java.util.Arrays;
import java.util.List;

public class PathAdapter extends RecyclerView.Adapter<PathAdapter.PathHolder> {
    /**
     * Segment names without slashes; stays null until setPath is first called, so getItemCount
     * reports 0 until then.
     */
    public List<String> paths;
    public PathListener listener;
    public String currentPath;

    /**
     * Read only in bindViews, so a later setTheme changes only holders created after it.
     */
    public String themeName = "DEFAULT";
    public int tint = Color.WHITE;

    @Override
    public PathHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.editor_layout_item_path, parent, false);
        return new PathHolder(view);
    }

    @Override
    public void onBindViewHolder(PathHolder holder, int position) {
        String label = paths.get(position);
        holder.label.setText(label);
    }

    @Override
    public int getItemCount() {
        return paths != null ? paths.size() : 0;
    }

    public void setPath(String path) {
        // For "/storage/emulated/0" split gives ["", "storage", "emulated", "0"], so paths becomes
        // ["storage", "emulated", "0"]; String.split drops trailing empty strings, so a trailing
        // slash adds no empty segment.
        String[] array = path.split("/");
        // Skip the first segment, which is empty for an absolute path
        String[] paths = new String[Math.max(0, array.length - 1)];
        for (int i = 0; i < array.length - 1; i++) {
            paths[i] = array[i + 1];
        }
        this.paths = Arrays.asList(paths);
        this.currentPath = path;
        notifyDataSetChanged();
    }



    public void setListener(PathListener listener) {
        this.listener = listener;
    }

    public class PathHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView label;
        public ImageView icon;

        public PathHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        public final String joinPath(List<String> segments) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < segments.size(); i++) {
                builder.append("/");
                builder.append(segments.get(i));
            }
            return builder.toString();
        }

        public final void bindViews(View itemView){
            label = itemView.findViewById(ViewIds.tv_path);
            icon = itemView.findViewById(ViewIds.iv_path);
            // Only the label takes clicks, not the whole row.
            label.setOnClickListener(this);

            // Outside the default theme both text and icon take the tint; the default theme sets
            // white text and leaves the icon untinted.
            if (!"DEFAULT".equals(themeName)) {
                label.setTextColor(tint);
                icon.setColorFilter(tint);
            } else {
                label.setTextColor(Color.WHITE);
            }
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // With segments ["storage", "emulated", "0"], a click at position 1 joins the first
            // two into "/storage/emulated", which the check below then refuses.
            String path = joinPath(paths.subList(0, getAdapterPosition() + 1));
            // The storage roots themselves cannot be selected
            if (!path.equals(currentPath) && !"/storage/emulated".equals(path) && !"/storage".equals(path)) {
                // Rebuilds the segment list from the clicked path, so segments after the clicked
                // one drop out of the row before the listener runs.
                setPath(path);
                if (listener != null) {
                    listener.onPathSelected(path);
                }
            }
        }
    }

    public void setTheme(String themeName, int tint, int accentColor) {
        this.themeName = themeName;
        this.tint = tint;
    }

    public interface PathListener {
        void onPathSelected(String path);
    }
}
