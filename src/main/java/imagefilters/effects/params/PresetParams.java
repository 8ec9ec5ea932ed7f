package imagefilters.effects.params;

/** A slider preset of a built-in tool (Sharpen). */
public class PresetParams extends IntRangeFilterParam {
    public PresetParams(String name, int value, int min, int max) {
        super(name, value, min, max);
    }
}
