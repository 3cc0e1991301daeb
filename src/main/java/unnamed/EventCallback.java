package unnamed;

/**
 * Told of the server's answer to StatAgent.sendWithCallback.
 */
public interface EventCallback {

    /** success is false when the data could not be sent; answer is then null. */
    void onResult(boolean success, String answer);
}
