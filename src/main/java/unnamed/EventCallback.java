package unnamed;

/**
 * Callback for receiving and dispatching events.
 */
public interface EventCallback {

   /**
    * Called when an event has occurred.
    * @param eventId the event code
    * @param code extra info about the event
    * @param data object related to the event
    */
    void notifyEvent(int eventId, int code, Object data);

   /**
    * Offers an event for handling.
    * @param eventType the event type
    * @param data object used in handling the event
    * @return true if the event was accepted, false otherwise
    */
    boolean dispatchEvent(int eventType, Object data);


}
