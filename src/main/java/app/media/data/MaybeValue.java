/*
 * Wraps a value that may be null. getValue throws NoSuchElementException when it is null, while
 * getNullableValue and isEmpty let callers check first.
 */
package app.media.data;

import java.util.NoSuchElementException;

public class MaybeValue<M> {
    public final M value;

    public MaybeValue(M value) {
        this.value = value;
    }

    public M getValue() {
        if (value == null)
            throw new NoSuchElementException("No value present");

        return value;
    }

    public M getNullableValue() {
        return value;
    }

    public boolean isEmpty() {
        return value == null;
    }
}
