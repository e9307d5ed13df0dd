/*
 * In-memory body that buffers written content in a ByteArrayOutputStream, created on the first
 * getOutputStream call, and returns that content as a string.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;

public class TempFileBody implements ResultData {

    private static File tempDirectory;
    private OutputStream outputStream;

    public TempFileBody() {
        // Throws unless the static tempDirectory has already been set.
        if (tempDirectory == null)
            throw new RuntimeException("setTempDirectory has not been called on BinaryTempFileBody!");
    }

    public TempFileBody(String emailPath) {
        // Only checks that the path is non-null; the path is not kept.
        if (emailPath == null)
            throw new RuntimeException("setTempDirectory has not been called on BinaryTempFileBody!");
    }

    public final OutputStream getOutputStream() {
        if (this.outputStream == null)
            this.outputStream = new ByteArrayOutputStream();
        return this.outputStream;
    }

    public String getContent() {
        // Decodes the buffered bytes with the default charset; getOutputStream must have been
        // called first so that the stream exists.
        return this.outputStream.toString();
    }

}
