/*
 * Holds a name and an integer value with plain accessors; the value starts at 0 and the name at
 * null.
 */
package poster.model;

public class Attribute {
    public String name;
    public int value;

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFlag(boolean flag) {

    }

    public void setValue(int value) {
        this.value = value;
    }
}
