package app.camera.advance;

/**
 * Declares key objects for Integer, Long and Float values, and a reader whose return type follows
 * the key's type parameter.
 */
public class TypeKeys {
    public static final TypeKeys.TypedKey<Integer> INTEGER_KEY = new TypeKeys.TypedKey<>();
    public static final TypeKeys.TypedKey<Long> LONG_KEY = new TypeKeys.TypedKey<>();
    public static final TypeKeys.TypedKey<Float> FLOAT_KEY = new TypeKeys.TypedKey<>();

    public TypeKeys() {
    }

    public interface ValueReader {
        <T> T read(TypeKeys.TypedKey<T> key);
    }

    /**
     * Has no state, so keys are told apart only by identity.
     */
    public static final class TypedKey<T> {
        public TypedKey() {
        }
    }
}
