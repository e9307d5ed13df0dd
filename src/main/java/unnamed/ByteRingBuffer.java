/*
 * Growable byte FIFO on a circular array that keeps one slot free, so readPos == writePos means
 * empty. write grows the array instead of failing, and read throws when the buffer is empty.
 */
package unnamed;

class ByteRingBuffer {
    protected byte[] buffer;
    protected int readPos;
    protected int writePos;

    public ByteRingBuffer() {
        this(32);
    }

    public ByteRingBuffer(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("The size must be greater than 0");
        }

        // One slot more than requested: a capacity of 32 uses a 33-byte array.
        buffer = new byte[size + 1];
        readPos = 0;
        writePos = 0;
    }

    public int size() {
        if (writePos < readPos) {
            // Wrapped case, e.g. length 33, readPos 30, writePos 2: 33 - 30 + 2 = 5 bytes.
            return buffer.length - readPos + writePos;
        } else {
            return writePos - readPos;
        }
    }

    public boolean write(byte b) {
        // Grows when the next byte would fill the spare slot. With a 33-byte array, the 33rd byte
        // grows it to (33 - 1) * 2 + 1 = 65.
        if (size() + 1 >= buffer.length) {
            // full: copy the contents into a buffer of twice the capacity
            byte[] bigBuf = new byte[(buffer.length - 1) * 2 + 1];
            // Unwraps the contents to index 0 of the new array and zeroes the old slots, so
            // readPos becomes 0 and writePos the byte count.
            int sourcePos = readPos;
            int targetPos = 0;
            while (sourcePos != writePos) {
                bigBuf[targetPos++] = buffer[sourcePos];
                buffer[sourcePos] = (byte)0;
                if (++sourcePos == buffer.length) {
                    sourcePos = 0;
                }
            }

            buffer = bigBuf;
            readPos = 0;
            writePos = targetPos;
        }

        buffer[writePos] = b;
        ++writePos;
        if (writePos >= buffer.length) {
            writePos = 0;
        }
        return true;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public byte read() {
        if (isEmpty()) {
            throw new IllegalStateException("The buffer is already empty");
        }

        byte result = buffer[readPos];
        ++readPos;
        if (readPos >= buffer.length) {
            readPos = 0;
        }
        return result;
    }
}
