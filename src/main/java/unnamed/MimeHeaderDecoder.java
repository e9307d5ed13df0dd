package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.james.mime4j.decoder.Base64InputStream;
import org.apache.james.mime4j.util.CharsetUtil;

/**
 * Decodes encoded words of the form "=?charset?encoding?text?=" inside header values. Anything
 * that does not decode is kept as it was.
 */
public class MimeHeaderDecoder
{
  /**
   * start points at "=?" and end just past "?=". 63 is '?'. A null return tells the caller to copy
   * the raw word.
   */
  private static String decodeEncodedWord(String str, int start, int end)
  {
    int qmIdx = str.indexOf(63, start + 2);
    // A '?' found right before the closing "?=" means a separator is missing.
    if (qmIdx == end - 2) {
      return null;
    }
    int qmIdx2 = str.indexOf(63, qmIdx + 1);
    if (qmIdx2 == end - 2) {
      return null;
    }
    String charset = str.substring(start + 2, qmIdx);
    String encoding = str.substring(qmIdx + 1, qmIdx2);
    String encodedText = str.substring(qmIdx2 + 1, end - 2);

    charset = CharsetUtil.toJavaCharset(charset);
    if (charset == null) {
      return null;
    }

    if (!CharsetUtil.isDecodingSupported(charset)) {
      return null;
    }

    // Empty encoded text counts as undecodable.
    if (encodedText.length() == 0) {
      return null;
    }
    try
    {
      String decoded = null;
      // Only Q and B are understood. Any other encoding returns null, as do charset or data errors
      // caught below.
      if (encoding.equalsIgnoreCase("Q"))
        decoded = decodeQText(encodedText, charset);
      else if (encoding.equalsIgnoreCase("B")) {
        decoded = decodeBase64Text(encodedText, charset);
      }
      return decoded;
    }
    catch (UnsupportedEncodingException e)
    {
    }
    catch (RuntimeException e) {
    }
    return null;
  }

  public static String decodeBase64Text(String encodedText, String charset)
    throws UnsupportedEncodingException
  {
    byte[] bytes = decodeBase64(encodedText);
    return new String(bytes, charset);
  }

  public static byte[] decodeQuotedPrintable(String str)
  {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    try {
      // A read error ends decoding, and the bytes read so far are returned.
      QuotedPrintableStream is = new QuotedPrintableStream(new ByteArrayInputStream(str.getBytes("US-ASCII")));
      while (true)
      {
        int c = is.read();
        if (c == -1)
        {
          break;
        }
        os.write(c);
      }
    } catch (IOException ioe) {
    }
    return os.toByteArray();
  }

  public static String decodeQText(String encodedText, String charset)
    throws UnsupportedEncodingException
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < encodedText.length(); i++) {
      char c = encodedText.charAt(i);
      // In Q text '_' stands for a space. Rewriting it as "=20" lets the quoted-printable decoder
      // handle it, so "a_b" becomes "a=20b" and then "a b".
      if (c == '_')
        sb.append("=20");
      else {
        sb.append(c);
      }

    }

    byte[] bytes = decodeQuotedPrintable(sb.toString());
    return new String(bytes, charset);
  }

  public static byte[] decodeBase64(String str)
  {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    try {
      Base64InputStream is = new Base64InputStream(new ByteArrayInputStream(str.getBytes("US-ASCII")));
      while (true)
      {
        int c = is.read();
        if (c == -1)
        {
          break;
        }
        os.write(c);
      }
    } catch (IOException ioe) {
    }
    return os.toByteArray();
  }

  public static String decodeEncodedWords(String str)
  {
    if (str.indexOf("=?") == -1) {
      return str;
    }
    StringBuilder sb = new StringBuilder();
    int pos = 0;
    boolean lastWasEncodedWord = false;
    while (true)
    {
      int startIdx = str.indexOf("=?", pos);
      int searchFrom = startIdx + 2;
      if (startIdx != -1) {
        // Skips both inner '?' separators so the "?=" search starts in the encoded text rather
        // than inside the charset.
        int qmIdx = str.indexOf(63, str.indexOf(63, searchFrom + 2) + 1);
        if (qmIdx != -1)
          searchFrom = qmIdx + 1;
      }

      int endIdx;
      if (startIdx == -1) {
        endIdx = -1;
      } else {
        endIdx = str.indexOf("?=", searchFrom);
      }
      if (endIdx == -1) {
        break;
      }
      endIdx += 2;

      // Text between words is kept, except blank runs between two decoded words.
      String prefix = str.substring(pos, startIdx);
      String decoded = decodeEncodedWord(str, startIdx, endIdx);
      if (decoded == null) {
        sb.append(prefix);
        sb.append(str.substring(startIdx, endIdx));
      } else {
        // whitespace between two adjacent encoded words is dropped
        if ((!lastWasEncodedWord) || (!TextHelper.isBlank(prefix)))
          sb.append(prefix);
        sb.append(decoded);
      }

      lastWasEncodedWord = decoded != null;
      pos = endIdx;
    }

    // pos stays 0 only when no complete word was found, and then the input is returned unchanged.
    return pos == 0 ? str : sb.append(str.substring(pos)).toString();
  }
}
