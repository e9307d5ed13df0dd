package unnamed;

import android.net.Uri;

public final class MailProviderUris {

	public static final Uri PROVIDER_URI = Uri
			.parse("content://com.synolor.pehd.PeProvider");

	/**
	 * Replaces each '#' in the URI with the matching entry of segments.
	 */
	static final Uri fillPlaceholders(Uri uri, String[] segments) {
		String uriStr = uri.toString();
		int index = 0, count = 0;
		while ((index = uriStr.indexOf('#', index)) != -1) {
			index++;
			count++;
		}
		String[] parts = uriStr.split("#");
		int n = parts.length;
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < n; i++) {
			builder.append(parts[i]);
			if (i < count) {
				if (i < segments.length)
					builder.append(segments[i]);
			} else {
				break;
			}
		}
		uri = Uri.parse(builder.toString());
		return uri;
	}
}
