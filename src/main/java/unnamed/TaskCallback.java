package unnamed;

/**
 * Class that is used as foundation of callback of task result
 */
public class TaskCallback {


    /**
     * The default callback ignores every event; subclasses override onResult to receive them.
     */
    public TaskCallback() {
        // do nothing
    }

    /**
     * User should override this method to provide custom implementation
     *
     * @param event The task event object
     */
    public void onResult(TaskEvent event) {}

}
