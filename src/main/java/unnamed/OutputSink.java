/*
 * Abstract sink that receives length bytes of data starting at offset.
 */
package unnamed;

public abstract class OutputSink {
    public abstract void write(byte[] data, int offset, int length);
}
