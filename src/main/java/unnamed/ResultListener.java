/*
 * Callback for parsed results and name-value pairs; either callback may throw MailException.
 */
package unnamed;

public interface ResultListener {
	
	void onResult(final ResultData result) throws MailException;
	void onNameValue(final String name, final String value) throws MailException;
	String getText();
}
