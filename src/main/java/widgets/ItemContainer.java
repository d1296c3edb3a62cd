package widgets;

/**
 * A container of items; getCount gives their number.
 */
public class ItemContainer {
    public int count;

    public static int getCount(ItemContainer container) {
        return container.count;
    }
}
