/*
 * Parses the start of a WAP push PDU from a shared byte stream. Callers must call getHeaderLength,
 * then readContentType, then readOptionalContentType, because each one consumes bytes from the
 * reader's current position. The static helpers decode length, integer and string encodings. They
 * map known numeric codes to content-type and application strings and return null for unknown
 * codes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

final class WbxmlPushReader
{
	private BinaryInputStream reader;
    WbxmlPushReader(BinaryInputStream in)
    {
    	this.reader = in;
    }
    /**
     * The first octet counts the value bytes (at most 30), which are then read big-endian. For
     * example, count 2 with bytes 0x03 0x0A gives 3·256+10 = 778.
     */
    private static long readMultiOctetInteger(BinaryInputStream in) {
        int octetCount = in.read();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (octetCount > 30) {
            throw new IllegalArgumentException("Octet-count > 30: " + octetCount);
        }
        for (int i = 0; i < octetCount; i++) {
            bos.write(in.read());
        }

        byte[] arr = bos.toByteArray();
        long value = 0;
        long pos = 1;
        for (int i = arr.length - 1; i >= 0; i--) {
            int byteValue = (arr[i] < 0) ? 256 + arr[i] : arr[i];
            value += byteValue * pos;
            pos *= 256;
        }
        return value;
    }
    private static String mimeFromCode(int code) {
        String s = null;
        switch (code) {
        	case 778:
        		s = "application/vnd.wap.emn+wbxml";
        		break;
        	case 783:
        		s = "application/vnd.cmcc.bombing+wbxml";
        		break;
        	case 782:
        		s = "application/vnd.cmcc.setting+wbxml";
        		break;
        }
        return s;
    }
    /**
     * A peek below 31 means a counted multi-octet integer. A peek above 127 means a single octet
     * whose low 7 bits are the value, so 0x81 gives 1. Values 31 through 127 are rejected. Short
     * codes therefore reach at most 127, so mimeFromCode's entries can only come from the
     * multi-octet form.
     */
    private static int readIntegerValue(BinaryInputStream in) {
        int value;
        int peek = in.peekByte();
        if (peek < 31) {
            value = (int)readMultiOctetInteger(in);
        } else if (peek > 127) {
            value = in.read() & 0x7F;
        } else {
            throw new IllegalArgumentException("Not an Integer field: " + peek);
        }
        return value;
    }

    private static String uriFromCode(int value) {
        String s = null;
        switch (value) {
        case 0x0009:
            s = "x-wap-application:emn.ua";
            break;
        case 0x9026:
            s = "x-oma-cmcc:mail.ua";
            break;
       }
       return s;
    }
   /**
    * Builds one char per byte, with no charset decoding. An optional 0x7F or quote octet is
    * dropped, and the zero terminator is consumed but not returned.
    */
   private static String readInlineString(BinaryInputStream in) {
        StringBuilder sb = new StringBuilder();
        int nextByte = in.peekByte();
        if (nextByte == 0x7F || nextByte == 0x22) {
            // Skip the leading marker octet.
        	in.read();
        }

        for (;;) {
            int curByte;
            curByte = in.read();
            if (curByte == 0) {
                break;
            }
            sb.append((char)curByte);
        }
        return sb.toString();
    }

    /**
     * Octets 0–30 are the length itself, and 31 announces a uintvar length. The callers discard
     * the result and use this only to step past the length.
     */
    private static int readValueLength(BinaryInputStream in) {
        int peek = in.read();
        int len = peek;
        if (peek == 31) {
            len = readUintvar(in);
        } else if (peek > 31) {
            throw new IllegalArgumentException("Invalid Length, should <=31, " + len);
        }
        return len;
    }

    /**
     * Each octet contributes seven bits, and a set high bit means more octets follow. For example,
     * 0x81 0x00 gives 1<<7 | 0 = 128. A sixth octet raises the exception.
     */
    private static int readUintvar(BinaryInputStream in) {
        int byteCount = 0;
        int theByte;
        int result = 0;
        do {
            byteCount++;
            theByte = in.read();
            result = result << 7 | theByte & 0x7F;
        } while ((theByte & 0x80) != 0 && byteCount <= 5);
        if (byteCount > 5) {
            throw new IllegalArgumentException("More than 5 octets found in uintvar");
        }
        return result;
    }
    /**
     * Skips the first octet and requires type 0x06 in the second. It returns the uintvar header
     * length plus 2, so a length byte of 0x10 returns 18.
     */
    int getHeaderLength() {
    	reader.read();
        int pduType = reader.read();
        if (pduType != 0x06) {
            throw new IllegalArgumentException("Received non-PUSH WAP PDU. Type = " + pduType);
        }
        int headerLength = readUintvar(reader);
        headerLength += 2;
        return headerLength;
    }
    /**
     * A peek of 31 or less means a length prefix followed by either text (32–127) or an integer
     * code. A peek of 32–127 means inline text, and 128 or above means a short integer code.
     * Unknown codes yield null.
     */
    String readContentType() {
        String s = null;
        int peek = reader.peekByte();
        if (peek <= 31) {
            // Content type in value length format
            readValueLength(reader);
            peek = reader.peekByte();
            if (peek > 31 && peek < 128) {
                s = readInlineString(reader);
            } else {
                int code = readIntegerValue(reader);
                s = mimeFromCode(code);
            }
        } else if (peek < 128) {
            s = readInlineString(reader);
        } else {
            int code = readIntegerValue(reader);
            s = mimeFromCode(code);
        }
        return s;
    }
    /**
     * Acts only when the next octet is 0x2F or 0xAF, since the mask ignores the top bit; otherwise
     * nothing is consumed and null is returned. After that octet, values decode as in
     * readContentType, but codes map through uriFromCode, so 0x89 gives code 9.
     */
    String readOptionalContentType() {
        String s = null;
        int peek = reader.peekByte();
        if ((peek &0x7F) == 0x2F) {
        	reader.read();
            peek = reader.peekByte();
            if (peek <= 31) {
            	readValueLength(reader);
                peek = reader.peekByte();
                if (peek > 31 && peek < 128) {
                    s = readInlineString(reader);
                } else {
                    int code = readIntegerValue(reader);
                    s = uriFromCode(code);
                }
            } else if (peek < 128) {
                s = readInlineString(reader);
            } else {
                int code = readIntegerValue(reader);
                s = uriFromCode(code);
            }
        }
        return s;
    }
}
