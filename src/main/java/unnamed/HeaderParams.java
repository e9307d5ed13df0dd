/*
 * Formats a map of parameter names to value and charset pairs as the parameter tail of a MIME
 * header. Each value is Q-encoded in its charset, then quoted by MimeUtility if it holds header
 * specials. Entries are joined with "; " and folded when the running length passes 76.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class HeaderParams {

    /**
     * LinkedHashMap keeps insertion order, so parameters come out in the order they were added;
     * each array holds the value at index 0 and the charset at index 1.
     */
    private LinkedHashMap<String, String[]> headers = new LinkedHashMap<String, String[]>();

    /**
     * 把参数拼接为头参数的格式，每个参数以“; name=value”的形式追加，行过长时换行。
     * 
     * @param prefixLength
     *            产生的参数之前的字符数，用于确定换行位置。
     * @return
     */
    public String toHeaderString(int prefixLength) {
        final StringBuffer buffer = new StringBuffer();

        Iterator<Map.Entry<String, String[]>> i2 = headers.entrySet().iterator();
        boolean isCharset = true;
        while (i2.hasNext()) {
            final Map.Entry<String, String[]> e = i2.next();
            final String name = e.getKey();
            final String[] values = e.getValue();
            String value = values[0];
            String charset = values[1];

            // 对值进行编码
            if (isCharset) {
                // If the charset is unsupported, the value stays unencoded and is still quoted
                // below.
                try {
                    value = AddressHelper.encodeWordWithCharset(value, charset, "Q");
                } catch (UnsupportedEncodingException ex) {
                }
            }
            value = javax.mail.internet.MimeUtility.quote(value,
                    "()<>@,;:\\\"\t []/?=");

            String entry = (name);
            buffer.append("; ");
            prefixLength += 2;

            // 参数换行
            entry += '=' + value;
            final int newLength = prefixLength + entry.length();
            // Example: with prefixLength 70, the "; " raises it to 72 and entry "a=b" makes 75, so
            // there is no fold. An entry "ab=cd" would make 77 and insert CRLF-tab, leaving the ";
            // " at the end of the previous line.
            if (newLength > 76) {
                buffer.append("\r\n\t"); // 换行
                prefixLength = 8; // 参数在接下来的一行的第8个字符处开始

            }
            buffer.append(name).append('=').append(value);

        }

        return buffer.toString();
    }

    /**
     * 把参数拼接为头格式的字符串。
     * 
     * @return
     */
    @Override
    public String toString() {
        return this.toHeaderString(0);
    }

}
