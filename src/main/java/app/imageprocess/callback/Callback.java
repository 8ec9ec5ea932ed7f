package app.imageprocess.callback;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imageprocs.PipeType;

import java.io.IOException;

/** JSON round trip of layers and tasks: writeJson saves, parseJson rebuilds the task it saved. */
public interface Callback<T> {
    /** Implementers override writeJson or writeTo; each name hands on to the other. */
    default void writeJson(JsonWriter writer) throws IOException {
        writeTo(writer);
    }

    default void writeTo(JsonWriter writer) throws IOException {
        writeJson(writer);
    }

    default T parseJson(JSONObject object, PipeType pipeType) {
        return null;
    }
}
