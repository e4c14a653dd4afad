package app.ui.messages;

/**
 * A decline that failed: handled as a failed accept, its error shown and the list following the
 * friends store again.
 */
public final class RequestDeclinedCallback extends RequestAcceptedCallback {
   public static final RequestDeclinedCallback INSTANCE = new RequestDeclinedCallback();
}
