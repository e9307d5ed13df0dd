package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;
import org.apache.james.mime4j.decoder.Base64InputStream;
import org.apache.james.mime4j.decoder.DecoderUtil;
import org.apache.james.mime4j.decoder.QuotedPrintableInputStream;

/**
 * MIME decoding helpers.
 * 
 */
public class MimeDecoder {

    // Maps extended Chinese character sets to gb2312.
    private static HashMap charsetAliases = new HashMap(3);
    
    static {
    	charsetAliases.put("gbk", "gb2312"); // GBK contains GB2312, so the conversion will be succeed.
    	charsetAliases.put("gb18030", "gb2312"); // GB18030 contains GB2312, so the conversion will be succeed.
    }
    
    /**
     * headerValue is a transfer-encoding value, and only its text before the first ';' is
     * compared. A null or unknown value copies the stream as it is. The whole result goes into a
     * temp-file body, and the input stream is left open.
     */
    public static ResultData decodeBody(InputStream inputStream, String headerValue) throws IOException {
        InputStream decodedStream;
        if (headerValue != null) {
            String transferEncoding = getHeaderParam(headerValue, null);
            if ("quoted-printable".equalsIgnoreCase(transferEncoding)) {
            	decodedStream = new QuotedPrintableInputStream(inputStream);
            } else if ("base64".equalsIgnoreCase(transferEncoding)) {
            	decodedStream = new Base64InputStream(inputStream);
            } else {
            	decodedStream = inputStream;
            }
        } else {
            decodedStream = inputStream;
        }

        String name = "string";
        TempFileBody body = new TempFileBody(name);
        OutputStream out = body.getOutputStream();
        try {
            IOUtils.copy(decodedStream, out);
        } finally {
            out.close();
        }
        return body;
    }

    /**
     * Returns the given string with all line breaks removed.
     * 
     * @param s
     *            string to operate against. Can be <code>null</code>.
     * @return the string without line breaks or <code>null</code> if the string
     *         was <code>null</code>.
     */
    public static String stripLineBreaks(String s) {
       // CR and LF are deleted without a replacement, so a folded "a\r\n b" becomes "a b".
       return s == null ? null : s.replaceAll("\r|\n", "");
    }

    /**
     * Extract a parameter from a header field. Example: If the header field is
     * <p>
     * <code>Content-disposition: attachment; filename="somefile.txt"</code>
     * <p>
     * and the <code>param</code> argument is "filename" the return value will be <code>"somefile.txt"</code>.
     * 
     * @param headerValue
     *            header value to be inspected. If <code>null</code>, <code>null</code> will be immediately returned.
     * @param paramName
     *            parameter name. If <code>null</code>, the first "parameter", which is hold in the beginning of the
     *            string, will be returned.
     * @return Extracted value of the given parameter or <code>null</code> if a non-<code>null</code> parameter name was
     *         given and the parameter was not found.
     */
    public static String getHeaderParam(String headerValue, String paramName) {
    	// The first parameter whose trimmed name starts with paramName, compared
    	// case-insensitively, wins. Only the first '=' splits name from value, so boundary="a=b"
    	// yields a=b. Quotes are removed only when they surround the whole value.
    	String result = null;
        if (headerValue != null) {
        	headerValue = stripLineBreaks(headerValue);
        	String[] headerParams = headerValue.split(";");
            // Extract the first parameter (spliting with ';')
            if (paramName == null) {
                // This entry is not trimmed; for example, "attachment; filename=x" gives
                // "attachment".
                result = headerParams[0];
            } else {
            	for (String headerParam : headerParams) {
            		if (headerParam.trim().toLowerCase().startsWith(paramName.toLowerCase())) {
                        result = headerParam.split("=", 2)[1].trim();
                        if (result.startsWith("\"") && result.endsWith("\"")) {
                        	result = result.substring(1, result.length() - 1);
                        }
                        break;
            		}
            	}
            }
        }
        return result;
    }

    /**
     * Converts a string of text, possibly using RFC2047 encoded words, to Java unicode representation.
     * 
     * @param text
     *            text to convert. If <code>null</code> <code>null</code> will be returned.
     * @return converted text.
     */
    public static String decodeWords(String text) {
        // mime4j decodes RFC 2047 encoded words such as =?charset?B?...?= and leaves plain text
        // unchanged.
        return (text == null) ? null : DecoderUtil.decodeEncodedWords(text);
    }
    
    /**
     * Converts a header value to unicode representation. Line breaks are stripped before the conversion.
     * 
     * @param headerValue
     *            header value to parse. If <code>null</code> it will be returned immediately.
     * @return converted header value. Null will be returned if the passed <code>headerValue</code> was
     *         <code>null</code>.
     */
    public static String decodeHeaderValue(String headerValue) {
        // Line breaks are removed first so that an encoded word split across folded lines decodes
        // as one.
        return decodeWords(stripLineBreaks(headerValue));
    }

    public static String identity(String s) {
        return s;
    }
}
