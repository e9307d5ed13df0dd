/*
 * Static text helpers: picking a charset from the locale, fitting text plus a suffix into a pixel
 * width, escaping commas, hex and JSON conversion, case-insensitive comparison, regex checks for
 * phone numbers and e-mail, reducing HTML to a short plain-text snippet, and stripping reply
 * prefixes, separators and country codes. Recipient lists flow from resolveContactNames through
 * splitCommaList and stripAngleAddress to extractMobileNumber and lookupContactName, which queries
 * the Android contacts provider. The class holds no mutable state, and its private constructor
 * keeps it from being instantiated.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class TextHelper {
    private static final Logger TagLogger = Logger.create("TextHelper");

    private static final String tag = "" == null ? "TextHelper" : "";
    /**
     * The characters removeSeparators deletes: the hyphen and the space.
     */
    private static final String[] separators = new String[] {
            "-", " " };

    /**
     * Prefixes that stripCountryCode tests with startsWith. Each entry pairs by index with
     * countryCodePatterns, whose entries are regexes for replaceFirst, which is why the plus sign
     * is escaped there.
     */
    private static final String[] countryCodePrefixes = new String[] {
            "086", "+86", "86" };

    private static final String[] countryCodePatterns = new String[] {
            "086", "\\+86", "86" };

    private TextHelper() {
    }

    /**
     * Converts the given character to lowercase using the ASCII rules.
     * This is used by the case-insensitive character comparison methods.
     */
    private static final char toLowerAscii(char c) {
        // Note that 'A' to 'Z' are contiguous.
        if (c < 0x80) {
            // ASCII letters move between cases by the fixed distance of 32; all other ASCII
            // characters fall through unchanged.
            if (c >= 'A' && c <= 'Z') {
                return (char) (c + ('a' - 'A'));
            }
        } else {
            // Non-ASCII. Let the system convert.
            return Character.toLowerCase(c);
        }

        return c;
    }

    /**
     * Matches on the start of the default locale's string form. The zh_CN and zh_TW checks come
     * before the bare zh check, so zh_HK, for example, falls through to the generic Chinese branch
     * and gets gb2312. Any other locale returns the file.encoding system property, or utf-8 if
     * that property is unset.
     */
    public static final String getSystemCharset() {
        String tempLangName = Locale.getDefault().toString();
        // 这里我们可以先转化String进行判断
        if (tempLangName.startsWith("zh_CN")) {
            // 当前语言是中文，具体的locale为中国大陆
            return "gb2312";
        } else if (tempLangName.startsWith("zh_TW")) {
            // 当前语言是中文，具体的locale为台湾
            return "big5";
        } else if (tempLangName.startsWith("ja_JP")) {
            // 当前语言为，日语
            return "Shift-JIS";
        } else if (tempLangName.startsWith("ko_KR")) {
            return "EUC-KR";
        } else if (tempLangName.startsWith("zh")) {
            // 当前语言为其他中文
            return "gb2312";
        } else {
            // 默认取系统编码，没有时为utf-8
            return (System.getProperty("file.encoding", "utf-8"));
        }
    }

    /**
     * Measures the text and the suffix with the view's paint, reserves the suffix width and
     * shortens only the text. Example: maxWidth 200 and a suffix 40 pixels wide leave 160, so a
     * 180-pixel text is ellipsized at the end to fit 160, while a 150-pixel text is kept whole.
     * The suffix is always appended unshortened.
     */
    public static String ellipsizeWithSuffix(TextView tv, String inputString,
            String suffix, int maxWidth) {
        StringBuffer result = new StringBuffer();
        Rect bounds = new Rect();
        TextPaint paint = tv.getPaint();
        paint.getTextBounds(inputString, 0, inputString.length(), bounds);
        int oldWidth = bounds.width();
        // The same Rect is reused, so oldWidth had to be read before this call overwrites it.
        tv.getPaint().getTextBounds(suffix, 0, suffix.length(), bounds);
        int after = maxWidth - bounds.width();
        if (after < oldWidth) {
            CharSequence xx = TextUtils.ellipsize(inputString, paint, after,
                    TextUtils.TruncateAt.END);
            result.append(xx.toString());
        } else {
            result.append(inputString);
        }
        result.append(suffix);
        return result.toString();
    }

    public static String escapeCommas(String line) {
        if (TextUtils.isEmpty(line)) {
            return "";
        }
        Pattern patten = Pattern.compile("(@[^,]+)(,)");
        // Temporary marker that shields separator commas. The order of the steps (swap in, escape,
        // restore) is what keeps those commas unescaped.
        String replace = "^[[17~";
        String big = line;
        big = patten.matcher(big).replaceAll("$1" + replace).replace(",", "\\,")
                .replace(replace, ",");
        return big;
    }

    /**
     * Turns a comma-separated recipient list into display names joined by commas. Spaces are
     * removed from each item. A display name in front of a trailing angle-bracket address wins;
     * otherwise an item carrying a mobile number in the mail-domain form is looked up in contacts,
     * falling back to the item itself. Null or empty input returns null, while input that splits
     * into no items, such as only commas, returns an empty string.
     */
    public static String resolveContactNames(String str, Context context) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        String[] list = splitCommaList(str);

        StringBuffer outNameListBuffer = new StringBuffer();

        for (String item : list) {
            String buffer = item.replaceAll(" ", "");
            String outName = stripAngleAddress(buffer);
            if (outName == null) {
                if (extractMobileNumber(buffer) != null) {
                    outName = lookupContactName(buffer, context);
                    if (outName == null) {
                        outName = buffer;
                    }
                } else {
                    outName = buffer;
                }

            }
            outNameListBuffer.append(outName).append(",");
        }

        if (outNameListBuffer.length() == 0) {
            return "";
        }

        // Drops the comma appended after the last name, then removes every double quote.
        String outNameList = outNameListBuffer.toString().substring(0,
                outNameListBuffer.toString().length() - 1).replaceAll("\"", "");

        return outNameList;
    }

    /**
     * Hex-encodes each byte as two uppercase characters, high nibble first; an empty array gives
     * an empty string.
     */
    public static String toHexString(byte[] b) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            buffer.append(toHexChars(b[i]));
        }
        return buffer.toString();
    }

    public static char[] toHexChars(byte b) {
        char[] ob = new char[2];
        // The mask is needed because a negative byte sign-extends on the shift: 0xFF >> 4 is -1,
        // and & 0xf turns that into 15. Adding 55 maps 10 to 15 onto 'A' to 'F', since 'A' is 65,
        // and adding 48 maps 0 to 9 onto '0' to '9'. Example: 0x3C gives '3' and 'C'.
        int d = (b >> 4) & 0xf;
        if (d > 9)
            d += 55;
        else
            d += 48;
        ob[0] = (char) d;
        d = b & 0xf;
        if (d > 9)
            d += 55;
        else
            d += 48;
        ob[1] = (char) d;
        return ob;
    }

    /**
     * Reads the stream line by line in the platform default charset and joins the lines without
     * separators before parsing. Any failure, including IOException or JSONException, is rethrown
     * unchecked. Closing the stream is left to the caller.
     */
    public static JSONObject readJson(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            String json = br.readLine();
            while (json != null) {
                sb.append(json);
                json = br.readLine();
            }
            return new JSONObject(sb.toString());
        } catch (Throwable t) {
            // The throw in front of the call tells the compiler this branch never completes
            // normally; rethrow itself throws the original throwable.
            throw rethrow(t);
        }
    }

    /**
     * Returns true if {@code s} is null, or consists only of characters that
     * {@link android.text.TextUtils#getTrimmedLength} trims.
     */
    public static final boolean isBlank(CharSequence s) {
        return s == null || TextUtils.getTrimmedLength(s) == 0;
    }

    /**
     * Compares two character sequences ignoring case, character by character
     * unless both are strings.
     */
    public static final boolean equalsIgnoreCaseChars(CharSequence s1,
            CharSequence s2) {
        // Identical references, including two nulls, are equal; exactly one null is not.
        if (s1 == s2) {
            return true;
        }

        if (s1 == null || s2 == null) {
            return false;
        }

        int length = s1.length();
        if (length != s2.length()) {
            return false;
        }

        // Two Strings use String.equalsIgnoreCase; other CharSequence types, such as builders or
        // spanned text, are compared char by char below.
        if (s1 instanceof String && s2 instanceof String) {
            return ((String) s1).equalsIgnoreCase((String) s2);
        } else {
            // Both case directions are tried because some non-ASCII characters match only after
            // one of the two conversions.
            for (int i = 0; i < length; ++i) {
                final char c1 = s1.charAt(i);
                final char c2 = s2.charAt(i);
                // Does s1 equals s2 considering case.
                if (c1 == c2) {
                    continue;
                }

                // Checks if s1 equals s2 considering case-insensitive,so all
                // characters will be converted to lower case.
                if (toLowerAscii(c1) == toLowerAscii(c2)) {
                    continue;
                }

                // Checks if s1 equals s2 considering case-insensitive,so all
                // characters will be converted to upper case.
                if (toUpperAscii(c1) == toUpperAscii(c2)) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * A null s gives false instead of throwing; a null pattern still throws from startsWith.
     */
    public static final boolean startsWithSafe(String s, String pattern) {
        return s != null && s.startsWith(pattern);
    }

    /**
     * Converts the given character to uppercase using the ASCII rules. This is
     * used by the case-insensitive character comparison methods.
     */
    private static final char toUpperAscii(char c) {
        // Note that 'a' to 'z' are contiguous.
        if (c < 0x80) {
            if (c >= 'a' && c <= 'z') {
                return (char) (c - ('a' - 'A'));
            }
        } else {
            // Non-ASCII. Let the system convert.
            return Character.toUpperCase(c);
        }

        return c;
    }

    /**
     * Returns a contact's display name only when str holds a mobile number in the form
     * extractMobileNumber accepts, so a bare number returns null. Phone rows are matched on exact
     * equality with the extracted digits. The first row with a non-null contact id decides: that
     * contact's rows are read, the last display name is kept, both cursors are closed and the
     * name, possibly null, is returned. With no matching row, null is returned.
     */
    public static String lookupContactName(String str, Context context) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        extractMobileNumber(str);

        if (extractMobileNumber(str) != null) {
            String strNumber = extractMobileNumber(str);

            Uri phoneUri = Phone.CONTENT_URI;
            Cursor phones1 = context.getContentResolver().query(phoneUri,
                    null, Phone.NUMBER + "=?", new String[] { strNumber }, null);

            String contactId = null;
            while (phones1.moveToNext()) {
                contactId = phones1.getString(phones1
                        .getColumnIndexOrThrow(Phone.CONTACT_ID));
                if (contactId != null) {
                    String name = null;
                    Uri contactUri = Contacts.CONTENT_URI;
                    Cursor cursor = context.getContentResolver().query(
                            contactUri, null, Contacts._ID + "=?",
                            new String[] { contactId }, null);

                    while (cursor.moveToNext()) {
                        name = cursor.getString(cursor
                                .getColumnIndexOrThrow(Contacts.DISPLAY_NAME));

                    }
                    cursor.close();
                    phones1.close();
                    return name;
                }
            }
            phones1.close();

        }
        return null;

    }

    /**
     * Whole-string match: word characters, dots or hyphens, then an @, then one or more labels
     * each ending in a dot, then a final label. Null or empty returns false.
     */
    public static boolean isEmail(String strEmail) {
        if (TextUtils.isEmpty(strEmail)) {
            return false;
        }

        String strPattern = "[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    /**
     * Returns the digits before the mail-domain suffix when isChinaMobileNumber accepts them, e.g.
     * 13800000000 followed by the suffix gives 13800000000. Matching ignores case, and the dots in
     * the pattern are regex wildcards. Null for a bare suffix, for input without the suffix, or
     * when the prefix fails the number check.
     */
    public static String extractMobileNumber(String mobileNumber) {
        if (TextUtils.isEmpty(mobileNumber)) {
            return null;
        }

        String phNum = null;
        String DOMAIN_139_REGEX = "@139.com";
        // matches() needs the whole input to fit the suffix pattern, so this catches a suffix with
        // no number in front of it.
        boolean match139 = Pattern.compile(DOMAIN_139_REGEX,
                Pattern.CASE_INSENSITIVE).matcher(mobileNumber).matches();
        if (match139) {
            return null;
        }

        String regEx = DOMAIN_139_REGEX;
        Pattern pat = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
        Matcher mat = pat.matcher(mobileNumber);
        if (mat.find()) {
            // find phone Number
            phNum = mobileNumber.substring(0, mat.start());
            if (isChinaMobileNumber(phNum)) {
                return phNum;
            }
        }

        return null;
    }

    /**
     * True for 11 digits: a 1, one of the listed two-digit blocks, then eight more digits. For
     * example, 13800000000 splits as 1, 38 and 00000000. Null or empty returns false.
     */
    public static boolean isChinaMobileNumber(String mobileNumber) {

        boolean match = false;
        if (!TextUtils.isEmpty(mobileNumber)) {
            String num = mobileNumber;
            String regEx = "^1(34|35|36|37|38|39|50|51|52|57|58|59|82|83|87|88)\\d{8}$";
            match = num.matches(regEx);
        }
        return match;
    }

    /**
     * Looser check: 11 digits whose first two are 13, 15 or 18. Null or empty returns false.
     */
    public static boolean isMobileNumber(String mobileNumber) {
        boolean match = false;
        if (!TextUtils.isEmpty(mobileNumber)) {
            String num = mobileNumber;
            String regEx = "^1(3|5|8)\\d{9}$";
            match = num.matches(regEx);
        }
        return match;
    }
    
    /**
     * Check for a number still being typed: a 1, then 3, 5 or 8, then up to nine digits. So 13 and
     * 13800000000 match, but 1 alone and twelve-digit input do not.
     */
    public static boolean isPartialMobileNumber(String mobileNumber) {
        boolean match = false;
        if (!TextUtils.isEmpty(mobileNumber)) {
            String num = mobileNumber;
            String regEx = "^1(3|5|8)\\d{0,9}$";
            match = num.matches(regEx);
        }
        return match;
    }

    /**
     * When str ends with an angle-bracket address after other text, returns the text in front of
     * it, such as the display name. Null when str is only the angle address, has none at its end,
     * or is null or empty.
     */
    public static String stripAngleAddress(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        String strEmail = null;
        // find for string
        String regEx = "<\\w+[\\.-]*\\w+@\\w+[\\.-]*\\.[a-zA-Z0-9]+>$";
        Pattern pat = Pattern.compile(regEx, Pattern.UNICODE_CASE);
        Matcher mat = pat.matcher(str);

        // matches() handles the case where the address is the whole string; find() below locates
        // one that follows other text.
        boolean match = mat.matches();

        if (match) {
            // It is just angle address
            return null;
        }
        if (mat.find()) {
            // take the name in front of the angle address
            strEmail = str.substring(0, mat.start());
            return strEmail;
        }
        return null;
    }

    /**
     * Splits on every comma. Pattern.split drops trailing empty strings, so a,b, gives two items
     * and a lone comma gives none. Null or empty input returns null, not an empty array.
     */
    public static String[] splitCommaList(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        String regEx = ",";
        Pattern pat = Pattern.compile(regEx, Pattern.UNICODE_CASE);
        String[] temp = pat.split(str);
        return temp;
    }

    /**
     * Reduces HTML to at most 100 characters of single-line text. The steps run in order: trim;
     * drop head, style and script blocks; turn closing div, p, heading and tr tags and br into
     * line breaks; drop comments and any remaining tag; fold whitespace; decode entities; cut and
     * trim. Null or blank input returns an empty string.
     */
    public static String htmlToPlainText(String html) {
        String htmlStr; // 含html标签的字符串

        String[] regEx_html_rep = new String[] { "<(?i)head[^>]*?>[\\s\\S]*?</(?i)head>" }; // 定义head的正则表达式
        String[] regEx_script_rep = new String[] { "<(?i)style[^>]*?>[\\s\\S]*?</(?i)style>" }; // 定义style的正则表达式
        String[] regEx_style_rep = new String[] { "<(?i)script[^>]*?>[\\s\\S]*?</(?i)script>" }; // 定义script的正则表达式
        String[] regHtmlLabel_HW = new String[] { "</(?i)div>" };   //换行的正则表达式
        String[] regHtmlLabel_HW2 = new String[] { "</(?i)p>" };  
        String[] regHtmlLabel_HW3 = new String[] { "<(?i)br\\s?/?>" };  
        String[] regHtmlLabel_HW4 = new String[] { "</(?i)h\\d>" };  
        String[] regHtmlLabel_HW5 = new String[] { "</(?i)tr>" };  

        String regHtmlLablel_Comment = "<!--.*?-->" ;  //批注
        String regHtmlLabelStr = "<[^>]+>";  //容错，以防有一些标签没处理干净

        String[] regEx_b_rep = new String[] { "\r\n\\s*", "\r",
                "\n", "  " }; // 合并回车与空格
        // HTML实体，最后一项去除其余实体
        String[] htmlOldData = new String[] { "&quot;", "&lt;",
                "&gt;", "&nbsp;", "&(?!amp;)(#|\\w){2,8};", "&amp;" };
        String[] htmlNewData = new String[] { "\"", "<", ">", " ", "", "&" };

        // 处理字符串
        if (html == null) {
            return "";
        }
        htmlStr = html.trim();
        if (htmlStr.equals("")) {
            return "";
        }
        // Whole blocks go first so that their inner text is removed with them; the generic tag
        // pass below would leave that text behind.
        htmlStr = htmlStr.replaceAll(regEx_html_rep[0], "");
        htmlStr = htmlStr.replaceAll(regEx_script_rep[0], "");
        htmlStr = htmlStr.replaceAll(regEx_style_rep[0], "");
        // Block ends become line breaks, so adjacent blocks stay separated by a space once line
        // breaks are folded.
        htmlStr = htmlStr.replaceAll(regHtmlLabel_HW[0], "\r\n");
        htmlStr = htmlStr.replaceAll(regHtmlLabel_HW2[0], "\r\n");  
        htmlStr = htmlStr.replaceAll(regHtmlLabel_HW3[0], "\r\n"); 
        htmlStr = htmlStr.replaceAll(regHtmlLabel_HW4[0], "\r\n"); 
        htmlStr = htmlStr.replaceAll(regHtmlLabel_HW5[0], "\r\n");
        htmlStr = htmlStr.replaceAll(regHtmlLablel_Comment, "");
        htmlStr = htmlStr.replaceAll(regHtmlLabelStr, "");
        // A line break plus any whitespace after it becomes one space. The double-space pass
        // replaces non-overlapping pairs once, so three or four spaces both end as two.
        htmlStr = htmlStr.replaceAll(regEx_b_rep[0], " ");
        htmlStr = htmlStr.replaceAll(regEx_b_rep[1], " ");
        htmlStr = htmlStr.replaceAll(regEx_b_rep[2], " ");
        htmlStr = htmlStr.replaceAll(regEx_b_rep[3], " ");

        // 替换部分可以读的字符
        for (int i = 0; i < htmlOldData.length; i++) {
            // Entities are decoded only after tags are stripped, so a decoded "<" is not taken for
            // a tag. The pattern before "&amp;" deletes any remaining entity such as "&#39;".
            htmlStr = htmlStr.replaceAll(htmlOldData[i], htmlNewData[i]);
        }

        // The cut counts chars, so a 130-char text keeps its first 100 and is then trimmed.
        int textLength = htmlStr.length();
        if (textLength <= 100) {
            return htmlStr.trim();
        } else {
            return htmlStr.substring(0, 100).trim();
        }
    }

    /**
     * Removes every listed reply and forward marker wherever it appears, not only at the start, in
     * both colon forms and the listed case variants, trimming after each removal. Example: Re: Fw:
     * hi becomes Fw: hi, and then hi. str must not be null.
     */
    public static final String stripReplyPrefix(String str) {
        List<String> list = new ArrayList<String>();

        list.add("答复:");
        list.add("答复：");
        list.add("回复：");
        list.add("回复:");

        list.add("转发:");
        list.add("转发：");

        list.add("re:");
        list.add("re：");
        list.add("fw:");
        list.add("fw：");

        list.add("Re:");
        list.add("Re：");
        list.add("Fw:");
        list.add("Fw：");

        list.add("rE:");
        list.add("rE：");
        list.add("fW:");
        list.add("fW：");

        list.add("RE:");
        list.add("RE：");
        list.add("FW:");
        list.add("FW：");
        String subject = str;
        for (int i = 0; i < list.size(); i++) {
            if (subject.contains(list.get(i))) {
                String value = list.get(i);
                subject = subject.replace(value, "").trim();

            }
        }
        return subject;
    }

    /**
     * Removes every hyphen and space, e.g. 138-0000 0000 becomes 13800000000. A null string
     * throws.
     */
    public static final String removeSeparators(String string) {
        for (String separator : separators) {
            string = string.replace(separator, "");
        }

        return string;
    }
    
    /**
     * Handles the suffix like extractMobileNumber, but accepts any number isMobileNumber allows,
     * so prefixes outside isChinaMobileNumber's list also pass.
     */
    public static String extractStrictMobileNumber(String mobileNumber) {
        if (TextUtils.isEmpty(mobileNumber)) {
            return null;
        }

        String phNum = null;
        String DOMAIN_139_REGEX = "@139.com";
        boolean match139 = Pattern.compile(DOMAIN_139_REGEX,
                Pattern.CASE_INSENSITIVE).matcher(mobileNumber).matches();
        if (match139) {
            return null;
        }

        String regEx = DOMAIN_139_REGEX;
        Pattern pat = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
        Matcher mat = pat.matcher(mobileNumber);
        if (mat.find()) {
            // find phone Number
            phNum = mobileNumber.substring(0, mat.start());
            if (isMobileNumber(phNum)) {
                return phNum;
            }
        }

        return null;
    }
    
    /**
     * Tries each country-code prefix in array order and returns the remainder only if
     * isMobileNumber accepts it, e.g. +8613800000000 gives 13800000000. Otherwise, or for null or
     * empty input, the input comes back unchanged.
     */
    public static String stripCountryCode(String mobileNumber) {
        if (!TextUtils.isEmpty(mobileNumber)) {
            for (int i = 0; i < countryCodePrefixes.length; i++) {
                if (mobileNumber.startsWith(countryCodePrefixes[i])) {
                    // replaceFirst takes a regex, hence the escaped plus in the pattern array; the
                    // startsWith check ensures the occurrence removed is the leading one.
                    String stripped = mobileNumber.replaceFirst(countryCodePatterns[i], "");
                    if (isMobileNumber(stripped)) {
                        return stripped;
                    }
                }
            }
        }
        
        return mobileNumber;
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked exception passes
        // without a throws clause. The cast is erased, and the original object is thrown
        // unchanged.
        throw (T) thrown;
    }
}
