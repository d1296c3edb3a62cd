package widgets;

/**
 * Hosts items whose number a CountSource gives.
 */
public class ItemHost {
    public interface CountSource {
        int size();
    }
}
