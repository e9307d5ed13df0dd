package unnamed;

/**
 * Reads a status-sync push body: the 9-byte header (short, type byte, short, int), then a data
 * block prefixed by its short length, then the name string.
 */
final class StatusSynReader {

    BinaryInputStream stream;

    StatusSynReader(BinaryInputStream stream) {
        this.stream = stream;
        stream.readShort();
        stream.read();
        stream.readShort();
        stream.readInt();
    }

    /**
     * A read that returns fewer bytes than the length announces throws.
     */
    byte[] readData() {
        int length = stream.readShort();
        byte[] data = new byte[length];
        int result = stream.read(data, 0, length);
        if (result != length && length > 0) {
            throw new IllegalArgumentException("Status data is not valid");
        }
        return data;
    }

    String readName() {
        return stream.readString();
    }
}
