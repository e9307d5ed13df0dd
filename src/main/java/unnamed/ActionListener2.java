/*
 * Start and finish callbacks carrying an int code; SendTask.sendOrRetry calls onStart with 2.
 */
package unnamed;

public interface ActionListener2 {
	public void onStart(int code);
	public void onFinish(int code);
}
