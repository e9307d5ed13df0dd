/*
 * Thin wrapper over a ByteRingBuffer for byte-at-a-time reads and writes. reset discards all
 * buffered bytes by replacing the buffer, using capacity when it is not -1.
 */
package unnamed;

public class ByteBufferHolder {
    private int capacity = -1;
    private ByteRingBuffer buffer = new ByteRingBuffer();
    
    public byte readByte() {
        return this.buffer.read();
    }
    
    public void writeByte(byte b) {
        this.buffer.write(b);
    }
    
    public int size() {
        return this.buffer.size();
    }
    
    public void reset(){
        if(capacity != -1)
            buffer = new ByteRingBuffer(capacity);
        else
            buffer = new ByteRingBuffer();
    }
}
