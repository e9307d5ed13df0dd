/*
 * Reads one record from a BinaryInputStream. The constructor consumes the header and sets the
 * record's total length, and callers then pull fields in stream order with the typed readers. The
 * three optional readers return null once the position reaches start + length, so trailing strings
 * may be absent.
 */
package unnamed;

final class RecordHeaderReader {
    int length;
    public boolean hasFlag;
    int start;
    BinaryInputStream input;
    private int version;
    public int flags;
    public String text;
    /** Start and length of the settings entry being read. */
    int entryStart, entryLength;

    RecordHeaderReader(BinaryInputStream input) {
        this.input = input;
        start = input.getPosition();
        input.readShort();
        // The two bytes before the identifier are skipped. Identifiers other than 5 and 7 leave
        // length at 0, so every optional read then returns null.
        int recordIdent = input.read();

        if (recordIdent == 5) {
            version = input.readShort();
            length = input.readInt() + 9;
        } else if (recordIdent == 7) {
            hasFlag = true;
            // Example: a record at position 100 whose short is 20 gets length 25, so optional
            // reads stop at 125. For identifier 5 the length is the int plus 9.
            length = 5 + input.readShort();
            text = readKey();
            flags = input.read();
        }
    }

    /**
     * Reads six bytes, hex-formats them with TextHelper and keeps the first 11 characters;
     * readSubject does the same.
     */
    String readKey() {
        byte[] buffer = new byte[6];
        input.read(buffer, 0, buffer.length);
        String fullHex = TextHelper.toHexString(buffer);
        String shortKey = fullHex.substring(0, 11);
        return shortKey;
    }

    String readSubject() {
        byte[] buffer = new byte[6];
        input.read(buffer, 0, buffer.length);
        String fullHex = TextHelper.toHexString(buffer);
        String shortKey = fullHex.substring(0, 11);
        return shortKey;
    }

    int readCount() {
        int count = input.readShort();
        return count;
    }

    String readTag() {
        // readTag, readName and readLabel each read four bytes and format them with
        // WapPushMessage.formatIpAddress from offset 0.
        byte[] data = new byte[4];
        input.read(data, 0, 4);
        String tag = WapPushMessage.formatIpAddress(data, 0);
        return tag;
    }

    int readSize() {
        int size = input.readShort();
        return size;
    }

    int readType() {
        int type = input.read();
        return type;
    }

    int readOffset() {
        int offset = input.readShort();
        return offset;
    }

    int getVersion() {
        return version;
    }

    int readIndex() {
        int index = input.readShort();
        return index;
    }

    String readName() {
        byte[] data = new byte[4];
        input.read(data, 0, 4);
        String name = WapPushMessage.formatIpAddress(data, 0);
        return name;
    }

    int readStatus() {
        int status = input.readShort();
        return status;
    }

    String readLabel() {
        byte[] data = new byte[4];
        input.read(data, 0, 4);
        String label = WapPushMessage.formatIpAddress(data, 0);
        return label;
    }

    int readFlags() {
        int flags = input.readShort();
        return flags;
    }

    String readText() {
        String text = input.readString();
        return text;
    }

    String readOptionalText() {
        // A string that would start at or past the record's end is reported as null rather than
        // read from the next record.
        if (input.getPosition() >= start + length) {
            return null;
        }
        return input.readString();
    }

    String readOptionalValue() {
        if (input.getPosition() >= start + length) {
            return null;
        }
        return input.readString();
    }

    String readOptionalData() {
        if (input.getPosition() >= start + length) {
            return null;
        }
        return input.readString();
    }
}
