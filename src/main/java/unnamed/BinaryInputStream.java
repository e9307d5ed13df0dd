/*
 * Byte array stream that exposes its read position and adds big-endian integer reads and
 * zero-terminated string reads on top of read().
 */
package unnamed;

import java.io.ByteArrayInputStream;

public class BinaryInputStream extends ByteArrayInputStream
{
    public BinaryInputStream(byte[] data) {
        super(data);
    }

    public int getPosition() {
        return pos;
    }

    public void setPosition(int position) {
        pos=position;
    }

    /**
     * Peeking restores the position, so at the end of the data it returns -1 and leaves the
     * position unchanged.
     */
    public int peekByte() {
        int position=getPosition();
        int value=read();
        setPosition(position);
        return value;
    }

    public int readInt() {
        // Big-endian: bytes 00 00 01 02 give 258. Past the end each missing byte counts as 255,
        // since -1 & 255 is 255.
        return (read() & 255) << 24 | (read() & 255) << 16 | (read() & 255) << 8 | read() & 255;
    }

    public int readShort() {
        return (read() & 255) << 8 | read() & 255;
    }

    public String readString() {
        StringBuilder builder = new StringBuilder();

        // reads up to a zero terminator or the end of the data
        while(true) {
            int value=read();
            if(value==0 || value<0) {
                break;
            }

            // Each byte becomes the char of the same value from 1 to 255, so multi-byte encodings
            // are not decoded.
            builder.append(((char)value));
        }

        return builder.toString();
    }
}
