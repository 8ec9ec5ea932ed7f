package app.editor.ui.photo.core.store;

import android.content.Context;

import com.fenvaro.lib.photos.editor.model.BrushLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The strokes of each brush layer, kept under a key for the running app, so that an edit
 * re-read from its JSON (undo, redo, the final save) finds its strokes again.
 */
public final class BrushLineStore {
    private static final BrushLineStore INSTANCE = new BrushLineStore();
    private final Map<String, List<BrushLine>> lines = new HashMap<>();

    private BrushLineStore() {
    }

    public static BrushLineStore create(Context context) {
        return INSTANCE;
    }

    public synchronized void save(Context context, String key, List<BrushLine> brushLines) {
        lines.put(key, new ArrayList<>(brushLines));
    }

    /** A copy of the strokes saved under the key, or null when none are. */
    public synchronized List<BrushLine> load(Context context, String key) {
        List<BrushLine> saved = lines.get(key);
        return saved == null ? null : new ArrayList<>(saved);
    }

    public synchronized void remove(Context context, String key) {
        lines.remove(key);
    }
}
