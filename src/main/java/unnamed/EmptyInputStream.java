package unnamed;

import java.io.InputStream;

final class EmptyInputStream extends InputStream {

    @Override
    public int read() {
        // Every read yields a zero byte; -1 is never returned.
        return 0;
    }
}
