/*
 * RecyclerView adapter that shows a list of image paths, loading each one into its row's ImageView
 * through Glide, and reports row clicks by adapter position to an optional listener. The adapter
 * keeps its own copy of the paths. The constructor fills it and updatePaths replaces it, so later
 * changes to a caller's list do not show until updatePaths is called.
 */
package kx.photo.editor.effect.bridge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import fenvaro.app.photo.editor.effect.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    public List<String> paths;
    public OnItemClickListener listener;
    public Context context;

    public PhotoAdapter(List<String> paths, Context context) {
        // Copies the given list into a new ArrayList; a null list leaves the adapter empty.
        this.paths = new ArrayList<>();
        this.paths.clear();
        if (paths != null) {
            this.paths.addAll(paths);
        }
        this.context = context;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        if (context != null && paths != null && paths.size() > 0) {
            // Every bind loads the path at this position while bypassing Glide's memory cache,
            // with the request sized to 650 by 650 pixels.
            Glide.with(context).load(paths.get(position)).skipMemoryCache(true).override(650, 650).into(holder.imageView);
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot set to false, because RecyclerView attaches the row view
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_viewpager_item, parent, false);
        return new PhotoViewHolder(view);
    }

    public void updatePaths(List<String> paths) {
        // A null or empty list keeps the old paths, yet notifyDataSetChanged() still runs below.
        if (paths != null && paths.size() > 0) {
            this.paths.clear();
            this.paths.addAll(paths);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    @Override
    public int getItemCount() {
        // The null check matters only if the public paths field is set to null from outside, since
        // the constructor and updatePaths never leave it null.
        return this.paths != null ? this.paths.size() : 0;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.edit_pic);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores the click when getAdapterPosition() returns -1 or no listener is set.
                    if (getAdapterPosition() != -1 && listener != null) {
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
