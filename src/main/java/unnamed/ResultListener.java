package unnamed;

/**
 * Receives a result and single name/value pairs. getText supplies the listener's text.
 */
public interface ResultListener {
	
	void onResult(final ResultData result);
	void onNameValue(final String name, final String value);
	String getText();
}
