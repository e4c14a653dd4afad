package app.ui.messages;

/**
 * A decline that failed: handled as a failed accept, its error shown and the list following the
 * friends store again.
 */
public final class DeclineFailedCallback extends AcceptFailedCallback {
   public static final DeclineFailedCallback INSTANCE = new DeclineFailedCallback();
}
