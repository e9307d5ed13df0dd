/*
 * Callback taking one int and one CharSequence per onResult call.
 */
package unnamed;

public abstract interface ResultCallback3 {
	public abstract void onResult(int paramInt, CharSequence paramCharSequence);
}
