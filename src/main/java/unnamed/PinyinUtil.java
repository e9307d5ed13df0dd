/*
 * Converts text to pinyin character by character with CharLookup, using a tone-less, lower-case
 * format, and keeps characters without a reading unchanged. Both methods lower-case the input with
 * Locale.ENGLISH first and return null or empty input as given. toPinyin emits only the first
 * reading per character, while toPinyinWithHan pairs each reading with its character.
 */
package unnamed;

import java.util.Locale;

public class PinyinUtil {

    private static final Logger LOG = Logger.create("PePinyin");

    private static final String TAG = "" == null ? "PePinyin" : "";

    /**
     * A character with several readings contributes only the first. A null or empty lookup result
     * or a BadHanyuException appends the character itself, so one bad character never aborts the
     * string.
     */
    public static String toPinyin(String src) {
        if (src != null && src.length() != 0) {
            String lowerCase= src.toLowerCase(Locale.ENGLISH);
            AppDefaults defaultFmt = new AppDefaults();
            defaultFmt.setFilter(PinyinToneStyle.WITHOUT_TONE);
            defaultFmt.setSortOrder(CaseMode.LOWER);

            char[] chars = lowerCase.toCharArray();

            StringBuilder sb = new StringBuilder();
            for (char c : chars) {
                try {
                    String[] pinyinArray = CharLookup.lookup(c, defaultFmt);

                    if (pinyinArray != null && (pinyinArray.length > 0)) {
                        String pinyin = pinyinArray[0];
                        sb.append(pinyin);
                    } else {
                        sb.append(c);
                    }
                } catch (BadHanyuException e) {
                    sb.append(c);
                }
            }

            return sb.toString();
        } else {
            return src;
        }
    }

    /**
     * For a character 中 whose first reading is zhong, pyInFront true appends 'zhong中 ' and false
     * appends '中zhong '. Characters without a reading get no trailing space, so spaces follow
     * converted characters only.
     */
    public static String toPinyinWithHan(String src, boolean pyInFront) {
        if (src != null && src.length() != 0) {
            String lowerCase= src.toLowerCase(Locale.ENGLISH);
            AppDefaults defaultFmt = new AppDefaults();
            defaultFmt.setFilter(PinyinToneStyle.WITHOUT_TONE);
            defaultFmt.setSortOrder(CaseMode.LOWER);

            char[] chars = lowerCase.toCharArray();

            StringBuilder sb = new StringBuilder();
            for (char c : chars) {
                try {
                    String[] pinyinArray = CharLookup.lookup(c, defaultFmt);

                    if (pinyinArray != null && (pinyinArray.length > 0)) {
                        String pinyin = pinyinArray[0];
                        if (pyInFront) {
                            sb.append(pinyin).append(c).append(" ");
                        } else {
                            sb.append(c).append(pinyin).append(" ");
                        }
                    } else {
                        sb.append(c);
                    }
                } catch (BadHanyuException e) {
                    sb.append(c);
                }
            }

            return sb.toString();
        } else {
            return src;
        }
    }

}
