/*
 * Callback for receiving two int values together when they change.
 */
package unnamed;

public interface PairChangeListener
{
    void onValuesChanged(int first, int second);
}
