package unnamed;

import com.synolor.pehd.R;

import java.util.HashMap;

/**
 * 附件类型：文件扩展名、MIME类型和附件图标之间的对应关系。
 */
public final class FileIconResolver {

	/** 扩展名、MIME类型、图标类别（0图片 1音频 2视频 3文本 4文档 5压缩包 6安装包） */
	private static final Object[][] TYPES = {
		{ "jpg", "image/jpeg", 0 }, { "jpeg", "image/jpeg", 0 }, { "png", "image/png", 0 },
		{ "gif", "image/gif", 0 }, { "bmp", "image/bmp", 0 }, { "webp", "image/webp", 0 },
		{ "mp3", "audio/mpeg", 1 }, { "wav", "audio/x-wav", 1 }, { "amr", "audio/amr", 1 },
		{ "ogg", "audio/ogg", 1 }, { "m4a", "audio/mp4", 1 }, { "aac", "audio/aac", 1 },
		{ "mid", "audio/midi", 1 }, { "wma", "audio/x-ms-wma", 1 },
		{ "mp4", "video/mp4", 2 }, { "3gp", "video/3gpp", 2 }, { "avi", "video/x-msvideo", 2 },
		{ "wmv", "video/x-ms-wmv", 2 }, { "mkv", "video/x-matroska", 2 }, { "mov", "video/quicktime", 2 },
		{ "rmvb", "application/vnd.rn-realmedia-vbr", 2 }, { "flv", "video/x-flv", 2 },
		{ "txt", "text/plain", 3 }, { "htm", "text/html", 3 }, { "html", "text/html", 3 },
		{ "xml", "text/xml", 3 }, { "csv", "text/csv", 3 }, { "eml", "message/rfc822", 3 },
		{ "vcf", "text/x-vcard", 3 }, { "vcs", "text/x-vcalendar", 3 },
		{ "pdf", "application/pdf", 4 }, { "doc", "application/msword", 4 },
		{ "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", 4 },
		{ "xls", "application/vnd.ms-excel", 4 },
		{ "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", 4 },
		{ "ppt", "application/vnd.ms-powerpoint", 4 },
		{ "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation", 4 },
		{ "rtf", "application/rtf", 4 },
		{ "zip", "application/zip", 5 }, { "rar", "application/x-rar-compressed", 5 },
		{ "7z", "application/x-7z-compressed", 5 }, { "gz", "application/x-gzip", 5 },
		{ "tar", "application/x-tar", 5 },
		{ "apk", "application/vnd.android.package-archive", 6 },
	};

	private static final int[] ICONS = { R.drawable.ic_file_image, R.drawable.ic_file_audio,
			R.drawable.ic_file_video, R.drawable.ic_file_text, R.drawable.ic_file_document,
			R.drawable.ic_file_archive, R.drawable.ic_file_apk };

	private static final HashMap<String, Object[]> byExtension = new HashMap<String, Object[]>();
	private static final HashMap<String, Object[]> byMimeType = new HashMap<String, Object[]>();

	static {
		for (Object[] type : TYPES) {
			byExtension.put((String) type[0], type);
			// 同一MIME类型取表中第一个扩展名
			if (!byMimeType.containsKey(type[1])) {
				byMimeType.put((String) type[1], type);
			}
		}
		byMimeType.put("text/vcard", byExtension.get("vcf"));
		byMimeType.put("image/jpg", byExtension.get("jpg"));
		byMimeType.put("image/pjpeg", byExtension.get("jpg"));
	}

	private FileIconResolver() {
	}

	/** 文件名（或路径、或单独的扩展名）最后一个点之后的部分，小写 */
	private static Object[] typeOf(String name) {
		if (name == null) {
			return null;
		}
		String ext = name.substring(name.lastIndexOf('.') + 1).trim().toLowerCase();
		return byExtension.get(ext);
	}

	/** 按文件名取MIME类型，无法识别时返回null */
	public static String getMimeType(String fileName) {
		Object[] type = typeOf(fileName);
		return type != null ? (String) type[1] : null;
	}

	/** 按文件名取附件的MIME类型，无法识别时为application/octet-stream */
	public static String lookupMimeType(String fileName) {
		String mimeType = getMimeType(fileName);
		return mimeType != null ? mimeType : "application/octet-stream";
	}

	/** 按MIME类型（可带参数）取扩展名，无法识别时返回null */
	public static String getExtension(String mimeType) {
		if (mimeType == null) {
			return null;
		}
		int semicolon = mimeType.indexOf(';');
		if (semicolon >= 0) {
			mimeType = mimeType.substring(0, semicolon);
		}
		Object[] type = byMimeType.get(mimeType.trim().toLowerCase());
		return type != null ? (String) type[0] : null;
	}

	/** 按文件名或扩展名取附件图标 */
	public static int getIconResId(String fileName) {
		Object[] type = typeOf(fileName);
		return type != null ? ICONS[((Integer) type[2]).intValue()] : R.drawable.ic_file_unknown;
	}
}
