package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * A body part of a MIME message: headers, a body, and for a stored attachment its data path.
 */
public class MimePart extends BaseResultListener implements ResultItem {

	private String dataPath;
	private String fileName;
	private long size = -1;

	public MimePart() {
	}

	public MimePart(ResultData body, String contentType) {
		this.body = body;
		setHeader("Content-Type", contentType);
	}

	public ResultData getBody() {
		return body;
	}

	public void setBody(ResultData body) {
		this.body = body;
	}

	public String getContentType() {
		return getText();
	}

	/** The type without parameters, e.g. "text/plain". */
	public String getMimeType() {
		return MimeDecoder.getHeaderParam(getContentType(), null).trim().toLowerCase();
	}

	public String getDisposition() {
		return getHeader("Content-Disposition");
	}

	/** The Content-ID without its angle brackets. */
	public String getContentId() {
		String cid = getHeader("Content-ID");
		if (cid == null) {
			return null;
		}
		cid = cid.trim();
		if (cid.startsWith("<") && cid.endsWith(">")) {
			cid = cid.substring(1, cid.length() - 1);
		}
		return cid;
	}

	public String getEncoding() {
		return getHeader("Content-Transfer-Encoding");
	}

	/** The size set on the part or named by its disposition; -1 when unknown. */
	public int getSize() {
		if (size >= 0) {
			return (int) size;
		}
		String value = MimeDecoder.getHeaderParam(getDisposition(), "size");
		if (value != null) {
			try {
				return Integer.parseInt(value);
			} catch (NumberFormatException e) {
			}
		}
		return -1;
	}

	/**
	 * Bytes of a decoded (parsed) body held in memory; -1 for any other body, e.g. text set by the
	 * composer, whose size is not stored.
	 */
	public int getBodySize() {
		if (body instanceof TempFileBody) {
			return ((ByteArrayOutputStream) ((TempFileBody) body).getOutputStream()).size();
		}
		return -1;
	}

	/** A part is complete when its content is present, in memory or in a file. */
	public boolean isComplete() {
		return body != null || dataPath != null;
	}

	public String getFileName() {
		if (fileName != null) {
			return fileName;
		}
		String name = MimeDecoder.getHeaderParam(getDisposition(), "filename");
		if (name == null) {
			name = MimeDecoder.getHeaderParam(getContentType(), "name");
		}
		return name == null ? null : MimeDecoder.decodeHeaderValue(name);
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/** 2 (downloaded) when the part's data is a local file, otherwise -1 (not known). */
	public int getDownloadStatus() {
		return dataPath != null ? 2 : -1;
	}

	public String getDataPath() {
		return dataPath;
	}

	/** Location of the part's data (a file path). */
	public void setContentUri(String uri) {
		this.dataPath = uri;
	}

	public void setAttachment(boolean attachment) {
		setHeader("Content-Disposition", attachment ? "attachment" : "inline");
	}
}
