/*
 * Presents two DataSources as one stream split at splitPosition. Bytes before the split come from
 * firstSource, and bytes at or after it from secondSource. open() splits one DataSpec into a spec
 * per source. read() uses the absolute position in bytesRead to choose the source, and close()
 * closes both.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;

public final class SplitDataSource implements DataSource {
   public final DataSource firstSource;
   public final long splitPosition;
   public final DataSource secondSource;
   public long bytesRead;
   public Uri uri;

   public SplitDataSource(DataSource firstSource, int splitPosition, DataSource secondSource) {
      this.firstSource = firstSource;
      this.splitPosition = splitPosition;
      this.secondSource = secondSource;
   }

   @Override
   public final int read(byte[] buffer, int offset, int length) {
      long bytesRead = this.bytesRead;
      long splitPosition = this.splitPosition;
      int read;
      if (bytesRead < splitPosition) {
         // The first source is asked only for the bytes left before the split. Example: bytesRead
         // 90, split 100, length 32 gives 10.
         long toRead = Math.min(length, splitPosition - bytesRead);
         read = this.firstSource.read(buffer, offset, (int) toRead);
         bytesRead = this.bytesRead += (long) read;
      } else {
         read = 0;
      }

      // Past the split point the remaining bytes come from the second source
      if (bytesRead >= this.splitPosition) {
         // The second source fills the rest of the same buffer after the first source's bytes; in
         // the example that is 22 bytes.
         int secondRead = this.secondSource.read(buffer, offset + read, length - read);
         this.bytesRead += (long) secondRead;
         read += secondRead;
      }

      return read;
   }

   @Override
   public final long open(DataSpec dataSpec) {
      this.uri = dataSpec.uri;
      long position = dataSpec.position;
      long splitPosition = this.splitPosition;
      DataSpec secondSpec = null;
      DataSpec firstSpec;
      if (position >= splitPosition) {
         firstSpec = null;
      } else {
         long requested = dataSpec.length;
         // The first part runs to the split, or ends earlier if the request does. Example:
         // position 40, split 100, length 30 gives 30; an unbounded (-1) request gives 60.
         long firstLength = requested != -1L ? Math.min(requested, splitPosition - position) : splitPosition - position;
         firstSpec = new DataSpec(dataSpec.uri, null, position, position, firstLength, null, 0);
      }

      long length = dataSpec.length;
      // The second source is opened only when the request is unbounded or reaches past the split.
      // Example: position 40, length 80 ends at 120, so it opens at 100 with length 20.
      if (length == -1L || dataSpec.position + length > this.splitPosition) {
         long secondPosition = Math.max(this.splitPosition, dataSpec.position);
         long requested = dataSpec.length;
         long secondLength = requested != -1L ? Math.min(requested, dataSpec.position + requested - this.splitPosition) : -1L;
         secondSpec = new DataSpec(dataSpec.uri, null, secondPosition, secondPosition, secondLength, null, 0);
      }

      long secondOpened = 0L;
      // The first source is opened before the second.
      long firstOpened = firstSpec != null ? this.firstSource.open(firstSpec) : 0L;
      if (secondSpec != null) {
         secondOpened = this.secondSource.open(secondSpec);
      }

      // bytesRead starts at the absolute request position, so read() compares absolute offsets
      // with splitPosition.
      this.bytesRead = dataSpec.position;
      // An unknown length (-1) from the second source makes the total unknown.
      if (secondOpened == -1L) {
         return -1L;
      }
      return firstOpened + secondOpened;
   }

   @Override
   public final void close() throws IOException {
      this.firstSource.close();
      this.secondSource.close();
   }

   @Override
   public final Uri getUri() {
      return this.uri;
   }
}
