/*
 * Keeps one integer setting clamped to min..max by setValue and remembers the constructor's value
 * as the default. Only the value is saved under PARAMETER, so min, max, default and scale come
 * from the code that builds the object, not from JSON.
 */
package imagefilters.effects.params;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/** One slider value between min and max; the adjust tools read it as a strength. */
public class IntRangeFilterParam extends FilterParams {
    public int value;
    public final int defaultValue;
    public final int min;
    public final int max;
    public float scale = 1f;

    public IntRangeFilterParam(String name, int value, int min, int max) {
        super(name);
        // The constructor does not clamp, so a starting value outside min..max stays until
        // setValue is called.
        this.value = value;
        this.defaultValue = value;
        this.min = min;
        this.max = max;
    }

    public IntRangeFilterParam(IntRangeFilterParam p) {
        super(p);
        value = p.value;
        defaultValue = p.defaultValue;
        min = p.min;
        max = p.max;
        scale = p.scale;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // With min −100 and max 100, 150 becomes 100.
        this.value = Math.max(min, Math.min(max, value));
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public float getStrength() {
        return value;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public void readJson(JSONObject p) {
        // Saved values pass through setValue and so are clamped; fastjson's getIntValue gives 0
        // for a missing key.
        setValue(p.getIntValue("value"));
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.name("PARAMETER");
        writer.beginObject();
        writer.name("value");
        writer.value(value);
        writer.endObject();
    }
}
