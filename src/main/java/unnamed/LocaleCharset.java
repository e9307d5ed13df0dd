/*
 * Picks a text charset from the default locale's name, falling back to the system file.encoding
 * property, or "utf-8" if that property is unset.
 */
package unnamed;

import java.util.Locale;

public class LocaleCharset {
    public static final String getCharset() {
        String locale = Locale.getDefault().toString();
        if (locale.startsWith("zh_CN")) {
            return "gb2312";
        }
        if (locale.startsWith("zh_TW")) {
            return "big5";
        }
        if (locale.startsWith("ja_JP")) {
            return "Shift-JIS";
        }
        if (locale.startsWith("ko_KR")) {
            return "KSC";
        }
        // zh_TW has already been handled, so any other Chinese locale, for example zh_HK, falls
        // back to gb2312.
        return locale.startsWith("zh") ? "gb2312" : System.getProperty("file.encoding", "utf-8");
    }
}
