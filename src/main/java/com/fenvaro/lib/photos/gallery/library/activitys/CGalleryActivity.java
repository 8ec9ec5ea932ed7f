/*
 * Hosts the gallery's main fragment and keeps weak references to the Selectable items reported
 * through SelectionCallback. On first creation it copies the intent's extras into a new Bundle and
 * adds the intent action under "intent-package-action" unless that key is already present. It then
 * installs the fragment with these arguments. MediaStoreSync is given the activity lifecycle in
 * onCreate and has it taken away in onDestroy. onBackPressed checks the registered items before
 * falling back to the default back behaviour.
 */
package com.fenvaro.lib.photos.gallery.library.activitys;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.media.data.MediaStoreSync;
import app.media.ui.Selectable;
import app.media.ui.SelectionCallback;
import fenvaro.app.photo.editor.effect.R;
import gallery.album.ui.GalleryMainFragment;

/**
 * The main gallery: it holds GalleryMainFragment, which gets the intent's extras as its
 * arguments. Back first goes to the screens that are selecting; one that consumes it ends it there.
 */
public class CGalleryActivity extends AppCompatActivity implements SelectionCallback {
    /**
     * Weak references keep this list from holding items alive. A cleared reference stays in the
     * list until it is removed, and onBackPressed skips it. Adds are not de-duplicated, so an item
     * reported twice needs two deselects.
     */
    public final List<WeakReference<Selectable>> listeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaStoreSync.getInstance().addLifecycle(getLifecycle());
        setContentView(R.layout.cgallery_activity_main);
        // After recreation the fragment manager restores the fragment. Replacing it again would
        // discard the restored fragment and its state.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // args is never null: with no extras, the fragment gets an empty bundle.
            Bundle args = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
            // An extra that already uses this key wins over the intent's action.
            if (intent.getAction() != null && !args.containsKey("intent-package-action")) {
                args.putString("intent-package-action", intent.getAction());
            }
            GalleryMainFragment fragment = new GalleryMainFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.cgallery_main_fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        MediaStoreSync.getInstance().removeLifecycle(getLifecycle());
        super.onDestroy();
    }

    @Override
    public void onItemSelected(Selectable selectable) {
        // All three methods lock on the list itself, so adds, removals and the back-press scan
        // never overlap.
        synchronized (listeners) {
            listeners.add(new WeakReference<>(selectable));
        }
    }

    @Override
    public void onItemDeselected(Selectable selectable) {
        synchronized (listeners) {
            Iterator<WeakReference<Selectable>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                // Entries are matched by identity, and only the first match is removed.
                if (iterator.next().get() == selectable) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        synchronized (listeners) {
            for (WeakReference<Selectable> listener : listeners) {
                Selectable selectable = listener.get();
                // Returning here skips super.onBackPressed, so the activity stays open. Default
                // back handling runs only when no living registered item reports isSelectable.
                if (selectable != null && selectable.isSelectable()) return;
            }
        }
        super.onBackPressed();
    }
}
