package unnamed;

/**
 * Base of a MIME entity (message or body part): its headers and its body.
 */
public abstract class BaseResultListener implements ResultListener {

	protected MimeHeaders headers = new MimeHeaders();

	protected ResultData body;

	public void onResult(ResultData result) throws MailException {
		this.body = result;
	}

	public void onNameValue(String name, String value) throws MailException {
		headers.addHeader(name, value);
	}

	/** The Content-Type header; text/plain when there is none. */
	public String getText() {
		String contentType = headers.getHeader("Content-Type");
		return contentType == null ? "text/plain" : contentType;
	}

	public void setHeader(String name, String value) {
		headers.setHeader(name, value);
	}

	public String getHeader(String name) {
		return headers.getHeader(name);
	}
}
