package unnamed;

final class BackupHeaderReader {

    BinaryInputStream stream;

    /**
     * Consumes 9 bytes: a short, the type byte, a short and an int. The assert only checks when
     * assertions are enabled.
     */
    BackupHeaderReader(BinaryInputStream stream) {

        this.stream = stream;

        // skip the fixed header fields; the type byte has to be 6
        stream.readShort();

        int sc = stream.read();
        assert sc == 6;

        stream.readShort();
        stream.readInt();
    }

    /**
     * One read must return all 16 bytes, and a short read throws. The calls must follow the file
     * order.
     */
    byte[] readMd5() {
        // The length of the md5 string is 16 bytes
        int l_md5string = 16;
        byte b_md5string[] = new byte[l_md5string];
        // read the md5 string
        int result = stream.read(b_md5string, 0, l_md5string);
        if (result != l_md5string) {
            throw new IllegalArgumentException("MD5 string is not valid");
        }

        return b_md5string;
    }

    /**
     * Like readMd5, a read that returns fewer than 20 bytes throws.
     */
    byte[] readTimestamp() {
        // The length of the time stamp string
        int l_timestamp = 20;
        byte b_timestamp[] = new byte[l_timestamp];
        // read the timestamp string
        int result = stream.read(b_timestamp, 0, l_timestamp);

        if (result != l_timestamp) {
            throw new IllegalArgumentException("TimeStamp string is not valid");
        }

        return b_timestamp;
    }

    String readLabel() {
        return stream.readString();
    }
}
