/*
 * Holds one int count, set only through the public constructor.
 */
package unnamed;

public class CountHolder {

    private int count;

    private CountHolder() {

    }

    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
