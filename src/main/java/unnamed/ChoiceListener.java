package unnamed;

/**
 * Told which button of a waiter's dialog was pressed: DialogInterface.BUTTON_POSITIVE (-1) or
 * BUTTON_NEGATIVE (-2).
 */
public interface ChoiceListener {
    void onResult(int which);
}
