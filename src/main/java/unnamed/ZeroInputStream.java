/*
 * Endless stream: each single-byte read returns 0 and never signals end of stream.
 */
package unnamed;

import java.io.InputStream;

final class ZeroInputStream extends InputStream {
    @Override
    public int read() {
        return 0;
    }
}
