/*
 * Maps each mirror mode to a one-character code and back, so a mode can be stored or passed around
 * as a single char.
 */
package com.fenvaro.photos.imagefilters.util;

public enum Mirror {
    NONE('N'),
    VERTICAL('V'),
    HORIZONTAL('H'),
    BOTH('B');

    public char mValue;

    Mirror(char value) {
        mValue = value;
    }

    public static Mirror fromValue(char val) {
        switch (val) {
            case 'N':
                return NONE;

            case 'V':
                return VERTICAL;

            case 'H':
                return HORIZONTAL;

            case 'B':
                return BOTH;
        }

        // Any char other than 'N', 'V', 'H' or 'B' falls through to null, so callers must check
        // the result before using it.
        return null;
    }

    public char value() {
        return mValue;
    }

}
