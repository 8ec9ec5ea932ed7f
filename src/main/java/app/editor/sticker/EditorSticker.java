/*
 * A Sticker that the editor can save and restore as JSON. writeJson emits an object named
 * "EditorSticker" with six keys: id, download type, file name, local path, type and SVG flag.
 * fromJson rebuilds an instance from a fastjson object that holds those same keys. The copy
 * constructor lifts the same six values from a plain Sticker.
 */
package app.editor.sticker;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import app.sticker.entity.Sticker;
import app.imageprocess.callback.Callback;

import java.io.IOException;

public class EditorSticker extends Sticker implements Callback<Void> {

    public EditorSticker(long id, String downloadType, String fileName) {
        super(id, downloadType, fileName);
    }

    /**
     * The super call sets the three constructor fields. The three setters then copy local path,
     * type and SVG flag, which the sticker loaders read later.
     */
    public EditorSticker(Sticker sticker) {
        super(sticker.getId(), sticker.getDownloadType(), sticker.getFileName());
        setType(sticker.getType());
        setLocalPath(sticker.getLocalPath());
        setSvg(sticker.isSvg());
    }

    @Override
    public void writeJson(JsonWriter jsonWriter) throws IOException {
        // The property name comes before beginObject, so the caller must already be inside an open
        // JSON object.
        jsonWriter.name("EditorSticker");
        jsonWriter.beginObject();
        jsonWriter.name("id");
        jsonWriter.value(getId());
        jsonWriter.name("downloadType");
        jsonWriter.value(getDownloadType());
        jsonWriter.name("fileName");
        jsonWriter.value(getFileName());
        jsonWriter.name("localPath");
        jsonWriter.value(getLocalPath());
        jsonWriter.name("type");
        jsonWriter.value(getType());
        jsonWriter.name("isSvg");
        jsonWriter.value(isSvg());
        jsonWriter.endObject();
    }

    public static EditorSticker fromJson(JSONObject jsonObject) {
        // Missing keys fall back to fastjson defaults: 0 for id and type, false for isSvg, and
        // null for the three strings.
        long id = jsonObject.getLongValue("id");
        String downloadType = jsonObject.getString("downloadType");
        String fileName = jsonObject.getString("fileName");
        String localPath = jsonObject.getString("localPath");
        int type = jsonObject.getIntValue("type");
        boolean isSvg = jsonObject.getBooleanValue("isSvg");

        // fromJson expects the inner object stored under "EditorSticker", not the wrapper that
        // holds that name.
        EditorSticker editorSticker = new EditorSticker(id, downloadType, fileName);
        editorSticker.setLocalPath(localPath);
        editorSticker.setType(type);
        editorSticker.setSvg(isSvg);

        return editorSticker;
    }
}
