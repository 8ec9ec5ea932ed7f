/*
 * Fetches a JSON update list named by the task's first parameter and caches it. The raw text goes
 * to a file under the app's files directory, and its Last-Modified time goes to the default shared
 * preferences. doInBackground compares the server's Last-Modified header with the stored time and
 * then either parses the cached file or downloads, saves and parses a fresh copy. A non-200
 * status, empty body, null parse or caught exception yields null instead. Parsing uses lenient
 * Gson with adapters that turn JSON nulls and bad values into empty strings and 0. onPostExecute
 * passes the result, which may be null, to a listener that is held only weakly.
 */
package net.fenvaro.android.xmlparser.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

@Keep
public final class UpdateAsyncTask extends AsyncTask<String, Integer, UpdateResult> {
    /**
     * If the listener is garbage-collected before onPostExecute, the result is silently dropped.
     */
    private WeakReference<OnUpdateListener> mOnUpdateListenerRef;
    private SharedPreferences mPreferences;
    /**
     * Holds the last saved response text; whether it exists decides if the cache may be used.
     */
    private File mUpdateListFile;

    public UpdateAsyncTask(Context context, OnUpdateListener onUpdateListener) {
        this.mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.mOnUpdateListenerRef = new WeakReference<>(onUpdateListener);
        File filesDir = new File(context.getFilesDir(), "update");
        if (!filesDir.exists()) {
            filesDir.mkdir();
        }
        this.mUpdateListFile = new File(filesDir, "updateList");
    }

    /**
     * The timestamp is stored only after the write succeeds, so a failed write never marks the
     * file as current; returns false on IOException.
     */
    private boolean saveJsonToFile(String json, long lastModified) {
        try {
            try (FileWriter fileWriter = new FileWriter(this.mUpdateListFile)) {
                fileWriter.write(json);
            }
            this.mPreferences.edit().putLong("update_list_last_modified", lastModified).apply();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Parses the list saved in mUpdateListFile; null for an empty file. */
    private UpdateResult readSavedList(Gson gson) throws IOException {
        try (FileReader fileReader = new FileReader(this.mUpdateListFile)) {
            return (UpdateResult) gson.fromJson(fileReader, new TypeToken<UpdateResult>() {
            }.getType());
        }
    }

    @Override
    public UpdateResult doInBackground(String... params) {
        HttpURLConnection httpURLConnection = null;
        // params must hold at least one element; for "abc" the URL is the base followed by
        // "abc.json".
        try {
            // The system property update.list.url points the list at another server, such as a local one.
            URL url = new URL(System.getProperty("update.list.url", "https://updates.example/updatelistV2/") + params[0] + ".json");
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            // A timeout surfaces as an IOException, so the task returns null.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.addRequestProperty("Content-Type", "application/json; utf-8");
            httpURLConnection.addRequestProperty("Cache-Control", "max-stale=0");
            httpURLConnection.addRequestProperty("Accept", "application/json");
            httpURLConnection.setDoInput(true);
            // Without a stored value the current time is used, so on the first run the cache check
            // depends on the file not existing yet.
            long lastModified = this.mPreferences.getLong("update_list_last_modified", System.currentTimeMillis());
            // Reading a header makes HttpURLConnection send the request. If Last-Modified is
            // missing or unparsable, the stored value comes back, so the cached file is reused
            // whenever it exists.
            long headerFieldDate = httpURLConnection.getHeaderFieldDate("last-modified", lastModified);
            // The cached list is still current, so it is read instead of downloaded again
            if (this.mUpdateListFile.exists() && lastModified == headerFieldDate) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setLenient();
                gsonBuilder.registerTypeAdapter(String.class, new StringAdapter());
                gsonBuilder.registerTypeAdapter(Integer.class, new IntegerAdapter());
                UpdateResult updateResult = readSavedList(gsonBuilder.create());
                // Gson yields null for an empty file, and that null is returned.
                httpURLConnection.disconnect();
                return updateResult;
            } else if (httpURLConnection.getResponseCode() != 200) {
                // Any status other than 200, including 304, returns null and leaves the cache
                // untouched.
                httpURLConnection.disconnect();
                return null;
            } else {
                InputStream inputStream = httpURLConnection.getInputStream();
                StringBuilder sb = new StringBuilder();
                UpdateResult updateResult = null;
                if (inputStream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    // readLine strips line terminators, so the lines are joined without
                    // separators, which JSON whitespace tolerates.
                    for (String readLine = bufferedReader.readLine(); readLine != null; readLine = bufferedReader.readLine()) {
                        sb.append(readLine);
                    }
                    // An empty body returns before saving, so the existing cache file is not
                    // overwritten.
                    if (TextUtils.isEmpty(sb.toString())) {
                        httpURLConnection.disconnect();
                        return null;
                    }
                    // The header date becomes the stored time, so the next run with the same
                    // header reads the file instead.
                    boolean saved = saveJsonToFile(sb.toString(), headerFieldDate);
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setLenient();
                    gsonBuilder.registerTypeAdapter(String.class, new StringAdapter());
                    gsonBuilder.registerTypeAdapter(Integer.class, new IntegerAdapter());
                    Gson gson = gsonBuilder.create();
                    // After a successful save the result is parsed from the file; if the save
                    // failed, it is parsed from the text held in memory.
                    if (saved) {
                        updateResult = readSavedList(gson);
                    } else {
                        updateResult = (UpdateResult) gson.fromJson(sb.toString(), new TypeToken<UpdateResult>() {
                        }.getType());
                    }
                    // A body that parses to null, such as a JSON null literal, returns null even
                    // though it was already saved.
                    if (updateResult == null) {
                        httpURLConnection.disconnect();
                        return null;
                    }
                }
                // If the stream is null, updateResult stays null and null is returned.
                httpURLConnection.disconnect();
                return updateResult;
            }
        } catch (IOException | JsonParseException e) {
            // JsonParseException covers JSON that is malformed even for the lenient reader; the
            // connection is closed before returning null.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(UpdateResult updateResult) {
        super.onPostExecute(updateResult);
        WeakReference<OnUpdateListener> weakReference = this.mOnUpdateListenerRef;
        if (weakReference != null && weakReference.get() != null) {
            // AsyncTask runs this on the main thread, and null results are delivered too.
            this.mOnUpdateListenerRef.get().onUpdated(updateResult);
        }
    }

    public interface OnUpdateListener {
        void onUpdated(UpdateResult updateResult);
    }

    /**
     * JSON null and text that isn't an integer become 0 instead of failing the whole parse.
     */
    public static class IntegerAdapter extends TypeAdapter<Integer> {
        /**
         * nextString also accepts JSON numbers as text, so 42 and "42" both give 42, while "3.5"
         * gives 0. The token has already been consumed, so parsing continues.
         */
        @Override 
        public Integer read(JsonReader jsonReader) throws IOException {
            try {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    return 0;
                }
                return Integer.parseInt(jsonReader.nextString());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        @Override 
        public void write(JsonWriter jsonWriter, Integer value) throws IOException {
            // Integers are written as JSON strings, so 7 becomes "7"; a null Integer becomes
            // "null", which read turns back into 0.
            jsonWriter.value(String.valueOf(value));
        }
    }

    /**
     * Turns JSON null, and any read error, into an empty string; numbers come back as their text.
     */
    public static class StringAdapter extends TypeAdapter<String> {
        @Override 
        public String read(JsonReader jsonReader) {
            try {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    return "";
                }
                return jsonReader.nextString();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override 
        public void write(JsonWriter jsonWriter, String value) {
            // A null value is written as JSON null, and write errors are printed and swallowed.
            try {
                if (value == null) {
                    jsonWriter.nullValue();
                } else {
                    jsonWriter.value(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
