package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Process-wide registry of the attachments being downloaded, keyed by part id. It holds the live
 * MailPart whose percent and partIndex the downloader updates.
 */
public class AttachmentManager {

	private static AttachmentManager instance;

	private final LinkedHashMap<Long, MailPart> parts = new LinkedHashMap<Long, MailPart>();

	private AttachmentManager() {
	}

	public static synchronized AttachmentManager getInstance(Context context) {
		if (instance == null) {
			instance = new AttachmentManager();
		}
		return instance;
	}

	/**
	 * Returns null when the part is not being downloaded.
	 */
	public synchronized MailPart getById(long partId) {
		return parts.get(Long.valueOf(partId));
	}

	/**
	 * Returns a copy, so callers may iterate while downloads finish.
	 */
	public synchronized ArrayList<MailPart> getAll() {
		return new ArrayList<MailPart>(parts.values());
	}

	public synchronized void addAttachment(MailPart part) {
		if (part != null) {
			parts.put(Long.valueOf(part.partId), part);
		}
	}

	/**
	 * A null part is ignored.
	 */
	public synchronized void removeAttachment(MailPart part) {
		if (part != null) {
			parts.remove(Long.valueOf(part.partId));
		}
	}
}
