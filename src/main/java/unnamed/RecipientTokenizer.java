/*
 * Splits recipient text for a MultiAutoCompleteTextView on either ',' or ';'. findTokenStart and
 * findTokenEnd find the token around the cursor. terminateToken appends ',' to a finished token
 * unless it already ends in a separator.
 */
package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import com.synolor.pehd.widget.RecipientsEditor;

public class RecipientTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    private final String separator;
    private final char primarySeparator;
    private final char secondarySeparator;
    final RecipientsEditor editor;

    private RecipientTokenizer(RecipientsEditor editor) {
        this.editor = editor;
        primarySeparator = ',';
        secondarySeparator = ';';
        separator = ",";
    }

    /**
     * Scans forward to the next separator; if there is none, the token runs to the end. For
     * example, "ab;c" scanned from 0 ends at 2.
     */
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();
        while (i < len) {
            if (text.charAt(i) == primarySeparator || (text.charAt(i) == secondarySeparator)) {
                return i;
            } else {
                i++;
            }
        }
        return len;
    }

    public int findTokenStart(CharSequence text, int cursor) {
        // Either separator ends the scan, so for "a,b;c" with the cursor after "b" the token is "b".
        int i = cursor;
        while (i > 0 && text.charAt(i - 1) != primarySeparator && text.charAt(i - 1) != secondarySeparator) {
            i--;
        }
        // Skips leading spaces so they are not part of the token.
        while (i < cursor && text.charAt(i) == ' ') {
            i++;
        }
        return i;
    }

    /**
     * Trailing spaces are skipped only for the check, and the returned text keeps them. For
     * example, "bob" becomes "bob,", while "bob; " comes back unchanged.
     */
    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();

        while (i > 0 && text.charAt(i - 1) == ' ') {
            i--;
        }

        CharSequence result;
        if (i > 0 && text.charAt(i - 1) == primarySeparator || (i > 0 && text.charAt(i - 1) == secondarySeparator)) {
            result = text;
        } else {
            // The input's spans are copied onto the new string so they survive appending the
            // separator.
            if (text instanceof Spanned) {
                SpannableString sp = new SpannableString(text + separator);
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
                result = sp;
            } else {
                result = text + separator;
            }
        }
        return result;
    }

    /**
     * Delegates to the private constructor, which fixes the separators.
     */
    public RecipientTokenizer(RecipientsEditor editor,
            RecipientsTextWatcher watcher) {
        this(editor);
    }
}
