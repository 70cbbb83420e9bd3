/*
 * Reports a total length and whether a given byte position can be read.
 */
package unnamed;

public interface SeekableSource {
   boolean isReadableAt(long position);

   long getLength();
}
