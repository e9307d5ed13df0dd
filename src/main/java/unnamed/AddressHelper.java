/*
 * Turns text into MIME encoded words of the form "=?charset?B|Q?...?=" and parses or checks
 * address lists. The encodeWord entry points all go to encodeWordInternal, which picks a charset
 * and a transfer encoding. It then hands off to appendEncodedChunks, which splits the text until
 * each encoded piece fits a block. The static charsetAliases map and the lazily cached
 * defaultCharset are shared by every call. The address methods turn ';' into ',' before parsing.
 */
package unnamed;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.james.mime4j.field.address.parser.ParseException;

public class AddressHelper {

	private static HashMap charsetAliases = new HashMap(3);

	private static String defaultCharset;

	private static HashMap charsetNames;

	private static final Logger logger;

	private static final String tag;
	static {
		tag = "";
		logger = Logger.create("AddressHelper");
		charsetAliases.put("gbk", "gb2312");
		charsetAliases.put("gb18030", "gb2312");
	}

	private AddressHelper() {

	}

	/**
	 * Returns 1 when every byte is printable, 3 when printable bytes do not outnumber the others,
	 * otherwise 2. For example, "héllo" in UTF-8 has 4 good bytes and 2 bad bytes, so it returns
	 * 2. An empty array returns 1.
	 */
	static int classifyBytes(byte[] b) {
		int good = 0;
		int bad = 0;
		for (int i = 0; i < b.length; i++) {
			if (isPrintableByte(b[i])) {
				good++;
			} else {
				bad++;
			}
		}
		if (bad == 0)
			return 1;
		if (good <= bad)
			return 3;
		return 2;
	}

	/**
	 * Only the raw property value is cached; resolveCharset runs on every call, so an alias such
	 * as "gbk" comes back as "gb2312".
	 */
	public static String getDefaultCharset() {
		if (defaultCharset == null) {
			try {
				defaultCharset = System.getProperty("file.encoding", "UTF-8");
			} catch (SecurityException ex) {
				defaultCharset = new InputStreamReader(new ZeroInputStream())
						.getEncoding();
				if (defaultCharset == null) {
					defaultCharset = "UTF-8";
				}
			}
		}
		return resolveCharset(defaultCharset);
	}

	public static String encodeWord(String text)
			throws UnsupportedEncodingException {
		return encodeWordWithCharset(text, null, null);
	}

	public static String encodeWordWithCharset(String text, String charsetName,
			String encoding) throws UnsupportedEncodingException {
		return encodeWordInternal(text, charsetName, encoding, false);
	}

	private static String encodeWordInternal(String original,
			String charsetName, String encoding, boolean encodeEspecials)
			throws UnsupportedEncodingException {
		// Text that is all printable in the platform default bytes is returned as is, with no
		// encoded-word wrapper.
		int c = classifyBytes(original.getBytes());
		if (c == 1) {
			return original;
		}
		String javaCharset = null;
		// With no charset given, the Java charset is used to get the bytes, while mapCharsetName
		// gives the name written into the prefix.
		if (charsetName == null) {
			javaCharset = getDefaultCharset();
			charsetName = mapCharsetName(javaCharset);
		} else {
			javaCharset = resolveCharset(charsetName);
		}
		// The choice is made on the bytes in the target charset: mostly non-printable bytes pick B
		// (base64), otherwise Q.
		if (encoding == null) {
			if (classifyBytes(original.getBytes(javaCharset)) == 3)
				encoding = "B";
			else
				encoding = "Q";
		}
		boolean useBase64 = false;
		if (encoding.equalsIgnoreCase("B"))
			useBase64 = true;
		else if (encoding.equalsIgnoreCase("Q"))
			useBase64 = false;
		else
			throw new UnsupportedEncodingException("Unknown transfer encoding: "
					+ encoding);
		StringBuffer prefix = (new StringBuffer()).append("=?")
				.append(charsetName).append("?").append(encoding).append("?");
		StringBuffer sb = new StringBuffer();
		// Encoded output longer than this block size is split into several encoded words.
		int effectiveBlockSize = 1024000 - charsetName.length();
		appendEncodedChunks(sb, original, javaCharset, useBase64,
				effectiveBlockSize, prefix.toString(), true, encodeEspecials);
		return sb.toString();
	}

	private static void appendEncodedChunks(StringBuffer result, String text,
			String javaCharsetName, boolean useBase64,
			int blockSize, String prefix, boolean firstLine,
			boolean encodeEspecials) throws UnsupportedEncodingException {
		byte bb[] = text.getBytes(javaCharsetName);
		int encodedLength = useBase64 ? Base64EncodingStream
				.encodedSize(bb) : FoldingQuotedPrintableStream
				.encodedLength(bb, encodeEspecials);
		int textLength;
		// The split is made by characters, not bytes, so each half is re-encoded on its own. A
		// single character is always emitted, even if it is too large.
		if (encodedLength > blockSize && (textLength = text.length()) > 1) {
			int midpoint = textLength / 2;
			appendEncodedChunks(result, text.substring(0, midpoint),
					javaCharsetName, useBase64, blockSize, prefix, firstLine,
					encodeEspecials);
			appendEncodedChunks(result, text.substring(midpoint, textLength),
					javaCharsetName, useBase64, blockSize, prefix, false,
					encodeEspecials);
			return;
		}
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		OutputStream encoder = null;
		if (useBase64) {
			encoder = new Base64EncodingStream(bout);
		} else {
			encoder = new FoldingQuotedPrintableStream(bout, encodeEspecials);
		}
		// The stream writes into memory, so the IOException is ignored.
		try {
			encoder.write(bb);
			encoder.close();
		} catch (IOException ex) {
		}
		byte[] bytes = bout.toByteArray();
		// Every chunk after the first is folded onto a new line with CRLF and a space.
		if (firstLine == false)
			result.append("\r\n ");
		result.append(prefix);
		// The encoder output is ASCII, so each byte maps to one char.
		for (int i = 0; i < bytes.length; i++) {
			result.append((char) bytes[i]);
		}
		result.append("?=");
	}

	public static final void addParsedAddresses(ArrayList inlist,
			String address) {
		// Null or empty input, or a parse that yields nothing, leaves inlist unchanged.
		if (!TextUtils.isEmpty(address)) {
			address = address.replace(';', ',');
			EmailAddress[] anarray = AddressParser.parseQuietly(
					address, 2);
			if (anarray != null && anarray.length >= 1) {
				int j = anarray.length;
				for (int i = 0; i < j; i++) {
					EmailAddress pa = anarray[i];
					inlist.add(pa);
				}

			}
		}
	}

	private static final boolean isPrintableByte(int bval) {
		// Java bytes are signed, so 0x80 to 0xFF are shifted to 128 to 255 and fail the check.
		// Only 32 to 127, CR, LF and TAB pass.
		if (bval < 0)
			bval += 256;
		if (bval < 128 && bval > 31 || bval == 13 || bval == 10 || bval == 9)
			return true;
		else
			return false;
	}

	public static String mapCharsetName(String name) {
		// When charsetNames is null or has no entry for the lowercased name, the name is returned
		// unchanged.
		if (charsetNames == null || name == null)
			return name;
		String altname = (String) charsetNames.get(name.toLowerCase());
		if (altname != null)
			return altname;
		else
			return name;
	}

	/**
	 * Differs from encodeWordWithCharset only by passing true for the especials flag given to the
	 * Q encoder.
	 */
	public static String encodeWordBase64(String text, String charsetName,
			String encoding) throws UnsupportedEncodingException {
		return encodeWordInternal(text, charsetName, encoding, true);
	}

	public static String resolveCharset(String name) {
		// A null or empty name falls back to LocaleCharset.getCharset(). Otherwise the lookup is
		// case-insensitive, so "GBK" becomes "gb2312".
		if (charsetAliases == null || name == null || name.length() < 1)
			return LocaleCharset.getCharset();
		String altname = (String) charsetAliases.get(name.toLowerCase());
		if (altname != null)
			return altname;
		else
			return name;
	}

	public static String encodeWordAuto(String text) throws UnsupportedEncodingException {
		return encodeWordBase64(text, null, null);
	}
	public static final String formatAddresses(String address) {
		if(TextUtils.isEmpty(address)) return null;
		
		address = address.replace(';', ',');
		EmailAddress anarray[] = null;
		// On a ParseException, anarray stays null and is still passed to joinDisplayNames.
		try{
			anarray= AddressParser.parse(address, 0);
			
		}catch(ParseException ex){
		}
		String names = EmailAddress.joinDisplayNames(anarray);
		return names;
	}

	public static final boolean areAddressesValid(String address) {
		// An empty string counts as valid. Any parse error, or any parsed address that fails
		// Android's EMAIL_ADDRESS pattern, makes the result false.
		if(TextUtils.isEmpty(address)) return true;
		
		EmailAddress anarray[]=null;
		try{
		address = address.replace(';', ',');
		 anarray= AddressParser.parse(address, 2);
		}catch (ParseException ex){
			return false;
		}
		EmailAddress ea[] = anarray;
		int j = ea.length;
		for (int i = 0; i < j; i++) {
			EmailAddress ma = ea[i];
			String realAddr = ma.getAddress();
			if (!android.util.Patterns.EMAIL_ADDRESS
					.matcher(realAddr).matches())
				return false;

		}
		return true;
	}

	public static EmailAddress[] parseAddresses(String rawAddresses) {
		return AddressParser.parseQuietly(rawAddresses, 2);
	}
}
