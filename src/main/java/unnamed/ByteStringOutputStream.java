/*
 * Collects written bytes in a chain of arrays. When the current buffer is full, flushBuffer wraps
 * it in a ByteArraySequence, appends it to flushedBuffers and allocates a larger buffer.
 * toByteString concatenates every stored piece into one ByteSequence. The byte count is
 * flushedSize plus position. Writes, reset, size and toByteString are synchronized on the stream.
 */
package unnamed;

import java.io.OutputStream;
import java.util.ArrayList;

public final class ByteStringOutputStream extends OutputStream {
   public static final byte[] EMPTY_BYTES = new byte[0];
   public final int minCapacity;
   public final ArrayList flushedBuffers;
   public int flushedSize;
   public byte[] buffer;
   public int position;

   public ByteStringOutputStream(int initialCapacity) {
      this.minCapacity = 128;
      this.flushedBuffers = new ArrayList<>();
      this.buffer = new byte[128];
   }

   public final void flushBuffer(int minSize) {
      this.flushedBuffers.add(new ByteArraySequence(this.buffer));
      // The whole buffer length is added because flushBuffer is only reached once the buffer has
      // been filled to the end.
      int flushedSize = this.flushedSize += this.buffer.length;
      // The new size is the largest of 128, minSize and half the total flushed so far, so buffers
      // grow with the data. Example: flushing 128-byte buffers gives totals 128, 256 and 384, so
      // the next sizes are 128, 128 and 192.
      this.buffer = new byte[Math.max(this.minCapacity, Math.max(minSize, flushedSize >>> 1))];
      this.position = 0;
   }

   public final synchronized ByteSequence toByteString() {
      int position = this.position;
      byte[] buffer = this.buffer;
      int length = buffer.length;
      // A partly filled buffer is copied at its exact length and stays in use. A completely full
      // buffer is stored as is and swapped for EMPTY_BYTES, so the next write calls flushBuffer.
      if (position < length) {
         if (position > 0) {
            byte[] copy = new byte[position];
            System.arraycopy(buffer, 0, copy, 0, Math.min(length, position));
            this.flushedBuffers.add(new ByteArraySequence(copy));
         }
      } else {
         this.flushedBuffers.add(new ByteArraySequence(this.buffer));
         this.buffer = EMPTY_BYTES;
      }

      // The current buffer's bytes now live in flushedBuffers, so they move into flushedSize and
      // position restarts at 0.
      this.flushedSize += this.position;
      this.position = 0;
      return ByteSequence.concat(this.flushedBuffers);
   }

   public final synchronized void reset() {
      // The current buffer array is kept; only the stored pieces and counters are cleared.
      this.flushedBuffers.clear();
      this.flushedSize = 0;
      this.position = 0;
   }

   public final synchronized int size() {
      return this.flushedSize + this.position;
   }

   @Override
   public final String toString() {
      return String.format("<ByteString.Output@%s size=%d>", Integer.toHexString(System.identityHashCode(this)),
              Integer.valueOf(this.size()));
   }

   @Override
   public final synchronized void write(int b) {
      if (this.position == this.buffer.length) {
         this.flushBuffer(1);
      }

      this.buffer[this.position++] = (byte)b;
   }

   @Override
   public final synchronized void write(byte[] source, int offset, int length) {
      byte[] buffer = this.buffer;
      int capacity = buffer.length;
      int position = this.position;
      int remaining = capacity - position;
      if (length <= remaining) {
         System.arraycopy(source, offset, buffer, position, length);
         this.position += length;
         return;
      }

      // The first part fills the buffer; the rest goes into a new buffer at least that long, so
      // one flush is enough. Example: capacity 128, position 120, length 20: 8 bytes fill the
      // buffer, then 12 go to a new buffer.
      System.arraycopy(source, offset, buffer, position, remaining);
      int rest = length - remaining;
      this.flushBuffer(rest);
      System.arraycopy(source, offset + remaining, this.buffer, 0, rest);
      this.position = rest;
   }
}
