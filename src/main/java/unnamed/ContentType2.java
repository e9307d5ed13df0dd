/*
 * Holds a parsed Content-Type value and rebuilds its header text; also has static prefix checks
 * for plain text and HTML.
 */
package unnamed;

/**
 * Represents the Content-Type header value.
 * 
 */
public class ContentType2 {
    private String mediaType;
    private String subType;
    private HeaderParams parameters;

    /**
     * The check is case-sensitive and matches only at the start; for example, "text/plain;
     * charset=utf-8" matches but "Text/Plain" does not.
     */
    public final static boolean isPlainText(String text) {
        return text.startsWith("text/plain");
    }

    public final static boolean isHtml(String text) {
        return text.startsWith("text/html");
    }

    /**
     * return the whole content type value.
     */
    @Override
    public String toString() {
        String result = "";
        // If either the type or the subtype is missing, the result is an empty string.
        if (mediaType != null && subType != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(mediaType);
            sb.append('/');
            sb.append(subType);
            if (parameters != null) {
                // column after the "Content-Type: " prefix
                int startPos = sb.length() + 14;
                // For example, "text/html" is 9 characters long, so the parameters are laid out
                // from column 23.
                sb.append(parameters.toHeaderString(startPos));
            }
            result = sb.toString();
        }
        return result;
    }
}
