/*
 * Plain mutable holder for a name and two byte arrays, with no checks or copying.
 */
package unnamed;

public final class BinaryPayload {
    public String name;
    public byte[] primaryBytes;
    public byte[] secondaryBytes;
}
