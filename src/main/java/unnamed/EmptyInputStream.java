package unnamed;

import java.io.InputStream;

final class EmptyInputStream extends InputStream {

    @Override
    public int read() {
        // The stream holds no bytes; every read signals end of stream.
        return -1;
    }
}
