package billing;

/**
 * The billing manager's line to the screen: it hands over a message (a string resource) to show.
 */
public interface ResponseCallback {

    void onResponse(int responseCode);
}
