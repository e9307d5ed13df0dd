package unnamed;

import java.util.Locale;

/**
 * Formats one raw table reading such as "lu:3" by the tone style, the u-umlaut option and the case
 * mode of an AppDefaults.
 */
class PinyinStringFormatter {

    private static final String TONE_MARKS = "āáǎàaēéěèeīíǐìiōóǒòoūúǔùuǖǘǚǜü";

    private static final String TONE_VOWELS = "aeiouv";

    private PinyinStringFormatter() {
    }

    static String format(String pinyin, AppDefaults fmt) throws BadHanyuException {
        if (fmt.getFilter() == PinyinToneStyle.WITH_TONE_MARK
                && (fmt.getTheme() == EncodingOption.WITH_V || fmt.getTheme() == EncodingOption.WITH_U_AND_COLON)) {
            throw new BadHanyuException("tone marks cannot be added to v or u:");
        }
        if (fmt.getFilter() == PinyinToneStyle.WITHOUT_TONE) {
            pinyin = pinyin.replaceAll("[1-5]", "");
        } else if (fmt.getFilter() == PinyinToneStyle.WITH_TONE_MARK) {
            pinyin = toToneMark(pinyin.replaceAll("u:", "v"));
        }
        if (fmt.getTheme() == EncodingOption.WITH_V) {
            pinyin = pinyin.replaceAll("u:", "v");
        } else if (fmt.getTheme() == EncodingOption.WITH_U_UNICODE) {
            pinyin = pinyin.replaceAll("u:", "ü");
        }
        if (fmt.getSortOrder() == CaseMode.UPPER) {
            pinyin = pinyin.toUpperCase(Locale.ENGLISH);
        }
        return pinyin;
    }

    /** "lv3" -> "lǚ": the mark goes on a or e, on the o of "ou", else on the last vowel. */
    private static String toToneMark(String pinyin) {
        int last = pinyin.length() - 1;
        if (last < 1 || pinyin.charAt(last) < '1' || pinyin.charAt(last) > '5') {
            return pinyin.replace('v', 'ü');
        }
        int tone = pinyin.charAt(last) - '1';
        String syllable = pinyin.substring(0, last);
        int at = syllable.indexOf('a');
        if (at < 0) {
            at = syllable.indexOf('e');
        }
        if (at < 0) {
            at = syllable.indexOf("ou");
        }
        for (int i = syllable.length() - 1; at < 0 && i >= 0; i--) {
            if (TONE_VOWELS.indexOf(syllable.charAt(i)) >= 0) {
                at = i;
            }
        }
        if (at < 0) {
            return syllable.replace('v', 'ü');
        }
        char marked = TONE_MARKS.charAt(TONE_VOWELS.indexOf(syllable.charAt(at)) * 5 + tone);
        return (syllable.substring(0, at) + marked + syllable.substring(at + 1)).replace('v', 'ü');
    }
}
