/*
 * Returns the pinyin readings of one character from UnicodePinyinTable, each passed through
 * PinyinStringFormatter with the given AppDefaults. A character without readings gives null.
 */
package unnamed;

public class CharLookup {

    private static String[] lookupRaw(final char ch) {
        UnicodePinyinTable table = UnicodePinyinTable.getInstance();
        return table.getPinyin(ch);
    }

    private CharLookup () {
    }

    public static String[] lookup(final char ch, AppDefaults omit) throws BadHanyuException {
        return lookupDecoded(ch, omit);
    }

    private static String[] lookupDecoded(final char ch, AppDefaults omit) throws BadHanyuException {
        String[] pinyins = lookupRaw(ch);
        if (pinyins != null) {
            for (int i = 0; i < pinyins.length; i++) {
                // Replaces each element of the returned array with its formatted form.
                pinyins[i] = PinyinStringFormatter.format(pinyins[i], omit);
            }
        } else {
            pinyins = null;
        }
        return pinyins;
    }
}
