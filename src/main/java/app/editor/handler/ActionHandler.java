/*
 * Declares one callback that receives JSON data with an Android context and returns a boolean
 * result.
 */
package app.editor.handler;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface ActionHandler {
    boolean handle(JSONObject data, Context context);
}
