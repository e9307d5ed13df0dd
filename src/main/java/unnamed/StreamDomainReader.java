/*
 * Reads host names from a BinaryInputStream, each behind a fixed byte prefix that must match
 * exactly before the string is read. Both methods consume the prefix bytes whether or not they
 * match, and return null on a short read or a mismatch.
 */
package unnamed;

final class StreamDomainReader {

    BinaryInputStream reader;

    StreamDomainReader(BinaryInputStream inStream) {
        this.reader = inStream;
    }

    String readShortHost() {
        byte[] hostIntro = new byte[]{5, -61, 6};

        byte[] threeBytes = new byte[3];

        boolean headOk = true;

        int bytesRead = this.reader.read(threeBytes, 0, 3);

        // A read returning fewer than 3 bytes counts as a mismatch and gives null.
        if (bytesRead == 3) {
            for (int i = 0; i < 3; i++) {
                if (hostIntro[i] != threeBytes[i]) {
                    headOk = false;
                    break;
                }
            }

            if (headOk) {

                return this.reader.readString();
            }
        }
        return null;
    }


    String readEmailDomain() {
        byte[] domainIntro = new byte[]{3, 13, 106, 0, -123, 7, 3};

        byte[] sevenByte = new byte[7];

        boolean headOk = true;

        int bytesRead = this.reader.read(sevenByte, 0, 7);

        if (bytesRead == 7) {
            for (int i = 0; i < 7; i++) {
                if (domainIntro[i] != sevenByte[i]) {
                    headOk = false;
                    break;
                }
            }

            if (headOk) {

                StringBuilder domainBuilder = new StringBuilder();

                String linkplateName = this.reader.readString();
                domainBuilder.append(linkplateName);

                // The byte after the name is only peeked; masking with 255 maps a signed value to
                // 0 to 255, e.g. -123 becomes 133 and appends .com.
                int theSuffixByte = this.reader.peekByte();

                // the suffix byte encodes a common top-level domain
                switch (theSuffixByte & 255) {
                    case 133:
                        domainBuilder.append(".com");
                        break;
                    case 134:
                        domainBuilder.append(".edu");
                        break;
                    case 135:
                        domainBuilder.append(".net");
                        break;
                    case 136:
                        domainBuilder.append(".org");
                        break;
                    // Any other value ends the name there and leaves the byte in the stream for
                    // the next read.
                    default:
                        return domainBuilder.toString();
                }

                // Consumes the suffix byte that was only peeked, leaving the stream just past the
                // domain.
                this.reader.read();

                return domainBuilder.toString();
            }
        }
        return null;
    }
}
