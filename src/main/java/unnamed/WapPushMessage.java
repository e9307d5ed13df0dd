/*
 * Parses binary push payloads into one typed result. create reads a header with a header length, a
 * content type and an application id. It rejects ids lacking one of two accepted prefixes, then
 * picks a body parser by content-type prefix; that parser fills its own payload field and sets
 * messageType. parseStream parses the whole buffer as a settings body with no header. Both return
 * null on any Throwable, so callers get either a parsed message or null. isCmccMessage and
 * stripHeader read the same header, to test it or to drop it.
 */
package unnamed;

public final class WapPushMessage {
	private static final Logger LOGGER = Logger.create("CmccWapPushParser");
	private static final String TAG = "" == null ? "CmWapPushParser" : "";

	/**
	 * Values reported by getType. messageType holds TYPE_UNKNOWN until a parser sets it.
	 */
	public static final int TYPE_UNKNOWN = -1;
	public static final int TYPE_EMN_MESSAGE = 0;
	
	public static final int TYPE_SETTINGS = 5;
	public static final int TYPE_BOMBING = 6;
	public static final int TYPE_STATUS_SYN = 7;
	public static final int TYPE_SETTING_SINGLE = 8;
	public static final int TYPE_SETTING_MULTIPLE = 9;
	public static final int TYPE_INFO_REMIND = 10;
	public static final int TYPE_CHECKVERSION = 11;

	/**
	 * Only one payload field is filled per message, matching messageType. The other fields stay
	 * null.
	 */
	AccountConfig[] settingsItems = null;
	ByteDataEntry statusInfo = null;
	/**
	 * For settings content, parseMessage sets TYPE_SETTINGS, but parseSettings then replaces it
	 * with TYPE_SETTING_SINGLE or TYPE_SETTING_MULTIPLE.
	 */
	int messageType = TYPE_UNKNOWN;
	public String settingsName;
	String sourceName = null;
	MailEntry header = null;
	AccountConfig settingsItem = null;
	String remindText;
	public FolderInfo checkVersionInfo = null;

	BinaryPayload bombingInfo = null;
	StringPair emnHeader = null;

	public static WapPushMessage create(byte[] data, String sourceName) {
		// Any failure, including an Error from reading past the data or a rejected header, is
		// swallowed, and the result is null.
		WapPushMessage error = null;
		try {
			error = new WapPushMessage();
			error.sourceName = sourceName;
			error.parseMessage(data);
			return error;
		} catch (Throwable ex) {
			error = null;
		}
		return error;
	}

	/**
	 * Reads, in order, the header length, the content type and the optional application id. This
	 * leaves tin at the body, where the chosen body parser expects to start.
	 */
	private final void parseHeader(BinaryInputStream tin) {
		WbxmlPushReader rin = new WbxmlPushReader(tin);
		MailEntry header = new MailEntry();
		this.header = header;
		header.type = rin.getHeaderLength();
		header.name = rin.readContentType();
		header.value = rin.readOptionalContentType();
	}

	/**
	 * True only when both values are present, the id has one of the two accepted prefixes and the
	 * content type is the settings type. A valid id with an EMN content type therefore returns
	 * false.
	 */
	public static final boolean isCmccMessage(byte[] data) {
		BinaryInputStream in = new BinaryInputStream(data);
		WbxmlPushReader reader = new WbxmlPushReader(in);
		reader.getHeaderLength();
		String type = reader.readContentType();
		String appId = reader.readOptionalContentType();
		if (appId == null || type == null) {
			return false;
		}
		if (!appId.startsWith("x-oma-cmcc:mail.ua")
				&& !appId.startsWith("x-wap-application:emn.ua")) {
			return false;
		}
		if (!type.startsWith("application/vnd.cmcc.setting+wbxml")) {
			return false;
		}
		return true;
	}

	/**
	 * Formats four bytes from offset as a dotted quad. Masking with 255 turns a signed byte of -1
	 * into 255. offset + 3 must be inside data, or ArrayIndexOutOfBoundsException is thrown.
	 */
	static final String formatIpAddress(byte[] data, int offset) {
		StringBuilder builder = new StringBuilder();
		builder.append(Integer.toString(data[offset] & 255)).append('.')
				.append(Integer.toString(data[(offset + 1)] & 255)).append('.')
				.append(Integer.toString(data[(offset + 2)] & 255)).append('.')
				.append(Integer.toString(data[(offset + 3)] & 255));
		return builder.toString();
	}

	public static final WapPushMessage parseStream(byte[] data, String sourceName) {
		WapPushMessage error = null;
		try {
			error = new WapPushMessage();
			error.sourceName = sourceName;
			BinaryInputStream istream = new BinaryInputStream(data);
			error.parseSettings(istream);
			// The stream is closed only on success. The catch path leaves it unclosed.
			istream.close();
			return error;
		} catch (Throwable ex) {
			error = null;
		}
		return error;
	}

	private final void parseSettings(BinaryInputStream tin) {
		RecordHeaderReader reader = new RecordHeaderReader(tin);
		// When the flag is set, the body holds reader.flags entries. Otherwise it holds one
		// setting in a different field layout.
		if (reader.hasFlag) {
			this.settingsName = reader.text;
			this.messageType = TYPE_SETTING_MULTIPLE;
			// A negative count throws NegativeArraySizeException, which the caller turns into
			// null.
			AccountConfig[] settings = new AccountConfig[reader.flags];
			this.settingsItems = settings;
			int i = 0;
			for (int s = settings.length; i < s; i++) {
				// Each entry starts with its length. The start position is saved before that
				// length is read, so the end can be computed from it.
				reader.entryStart = reader.input.getPosition();
				reader.entryLength = reader.readCount();
				AccountConfig item = (settings[i] = new AccountConfig());
				item.cid = reader.readSubject();
				// The offset field is read only to move past it; its value is dropped.
				reader.readOffset();
				item.outHost = reader.readName();
				item.outPort = reader.readStatus();
				item.inHost = reader.readLabel();
				item.inPort = reader.readFlags();
				item.proxyHost = reader.readTag();
				item.proxyPort = reader.readSize();
				item.ssl = reader.readType();
				item.account = reader.readText();
				item.apn = reader.readOptionalValue();
				// Seeks past the whole entry so unread trailing fields are skipped. For example,
				// an entry at position 10 with length 30 resumes at 42.
				int endPosition = reader.entryStart
						+ reader.entryLength + 2;
				reader.input.setPosition(endPosition);
			}
		} else {
			// The single layout begins with the version, taken as the ssl value, and an index, and
			// it also carries sms and password fields.
			this.messageType = TYPE_SETTING_SINGLE;
			AccountConfig setting = new AccountConfig();
			this.settingsItem = setting;
			setting.ssl = reader.getVersion();
			setting.max = reader.readIndex();
			setting.outHost = reader.readName();
			setting.outPort = reader.readStatus();
			setting.inHost = reader.readLabel();
			setting.inPort = reader.readFlags();
			setting.account = reader.readText();
			setting.sms = reader.readOptionalText();
			setting.apn = reader.readOptionalValue();
			setting.password = reader.readOptionalData();
		}
	}

	/**
	 * Returns the bytes after the header, with the same three reads as parseHeader. An empty body
	 * gives an empty array.
	 */
	public static final byte[] stripHeader(byte[] data) {
		BinaryInputStream tin = new BinaryInputStream(data);
		WbxmlPushReader rin = new WbxmlPushReader(tin);
		rin.getHeaderLength();
		rin.readContentType();
		rin.readOptionalContentType();
		byte[] remaining = new byte[tin.available()];
		tin.read(remaining, 0, remaining.length);
		return remaining;
	}

	/**
	 * Reads the md5 bytes, the timestamp bytes and the label, in that order.
	 */
	private final void parseBombing(BinaryInputStream tin) {
		BackupHeaderReader rin = new BackupHeaderReader(tin);
		BinaryPayload bombingMessage = new BinaryPayload();
		this.bombingInfo = bombingMessage;
		bombingMessage.primaryBytes = rin.readMd5();
		bombingMessage.secondaryBytes = rin.readTimestamp();
		bombingMessage.name = rin.readLabel();
	}

	private final void parseMessage(byte[] data) {
		BinaryInputStream tin = new BinaryInputStream(data);

		this.parseHeader(tin);
		// A null application id throws NullPointerException here, which create also turns into
		// null.
		if ((!this.header.value.startsWith("x-oma-cmcc:mail.ua"))
				&& (!this.header.value.startsWith("x-wap-application:emn.ua"))) {
			throw new IllegalArgumentException(
					"Unsuport X-Wap-Application-ID: " + this.header.value);
		}
		String type = this.header.name;

		// Both EMN content types map to TYPE_EMN_MESSAGE and the same parser.
		if (type.startsWith("application/vnd.cmcc.emn+wbxml")
				|| type.startsWith("application/vnd.wap.emn+wbxml")) {
			this.messageType = TYPE_EMN_MESSAGE;
			this.parseEmn(tin);
		} else if (type.startsWith("application/vnd.cmcc.setting+wbxml")) {
			this.messageType = TYPE_SETTINGS;
			this.parseSettings(tin);
		} else if (type.startsWith("application/vnd.cmcc.bombing+wbxml")) {
			this.messageType = TYPE_BOMBING;
			this.parseBombing(tin);
		} else if (type.startsWith("application/vnd.cmcc.statussyn+wbxml")) {
			this.messageType = TYPE_STATUS_SYN;
			this.parseStatusSyn(tin);
		} else if (type.startsWith("application/vnd.cmcc.inforemind+wbxml")) {
			this.messageType = TYPE_INFO_REMIND;
			this.parseInfoRemind(tin);
		} else if (type.startsWith("application/vnd.cmcc.checkversion+wbxml")) {
			this.messageType = TYPE_CHECKVERSION;
			this.parseCheckVersion(tin);
		} else {
			// Content types other than the six handled ones are rejected, so create returns null
			// for them.
			throw new IllegalArgumentException("Unsuport Content-Type:  " + type);
		}
	}

	/**
	 * Fills the pair with an email domain first and then a short host.
	 */
	private final void parseEmn(BinaryInputStream tin) {
		StreamDomainReader rin = new StreamDomainReader(tin);
		StringPair pair = new StringPair();
		this.emnHeader = pair;
		pair.first = rin.readEmailDomain();
		pair.second = rin.readShortHost();
	}

	private final void parseStatusSyn(BinaryInputStream tin) {
		StatusSynReader rin = new StatusSynReader(tin);
		ByteDataEntry info = new ByteDataEntry();
		this.statusInfo = info;
		info.data = rin.readData();
		info.name = rin.readName();
	}

	/**
	 * Layout: a short, a size byte, a short, an int, then the remind text. The assert is checked
	 * only when JVM assertions are on; otherwise the size is read and ignored.
	 */
	private final void parseInfoRemind(BinaryInputStream tin) {
		tin.readShort();
		int size = tin.read();
		assert (size == 9);
		tin.readShort();
		tin.readInt();
		this.remindText = tin.readString();
	}

	/**
	 * Same header pattern, with size 8, followed by three strings read into key, name and path.
	 */
	private final void parseCheckVersion(BinaryInputStream tin) {
		tin.readShort();
		int size = tin.read();
		assert (size == 8);
		tin.readShort();
		FolderInfo info = new FolderInfo();
		this.checkVersionInfo = info;
		info.key = tin.readString();
		info.name = tin.readString();
		info.path = tin.readString();
	}
	
	public final int getType(){
		return messageType;
	}
	
	public final BinaryPayload getBombingInfo(){
		return bombingInfo;
	}
	
	public final StringPair getEmnHeader(){
		return emnHeader;
	}
	
	public final String getRemindText(){
		return remindText;
	}

	/**
	 * Set only for single settings messages; it is null for every other type, including multiple
	 * settings.
	 */
	public final AccountConfig getSettingsItem(){
		return settingsItem;
	}

	/**
	 * Set only for multiple settings messages; it is null for every other type.
	 */
	public final AccountConfig[] getSettingsItems(){
		return settingsItems;
	}
}
