/*
 * Groups one or more TrackFormats under an id. The track type comes from the first format's sample
 * MIME type, or its container MIME type when the sample type is not recognized. Equality uses the
 * id and compares the formats element by element, and the hash is computed once and cached.
 * indexOf matches by reference, and withId builds a new group over the same formats array.
 */
package unnamed;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;

import java.util.Arrays;

public final class TrackGroup {
   public static final TrackSorter TRACK_SORTER = TrackSorterImpl.INSTANCE;
   public final int groupLength;
   public final String id;
   public final TrackFormat[] formats;
   public int cachedHash;
   public final int trackType;

   public static String normalizeLanguage(@Nullable String language) {
      // Null and "und" both become the empty string.
      if (language != null && !language.equals("und")) {
         return language;
      }
      return "";
   }

   public TrackGroup(String id, TrackFormat... formats) {
      this.id = id;
      this.formats = formats;
      // The type, language and role come from formats[0]; an empty formats array fails here.
      this.groupLength = formats.length;
      int trackType = MimeTypeUtil.getTrackType(formats[0].sampleMimeType);
      // -1 means the sample MIME type gave no track type.
      this.trackType = trackType == -1 ? MimeTypeUtil.getTrackType(formats[0].containerMimeType) : trackType;
      normalizeLanguage(formats[0].language);
      int roleFlags = formats[0].roleFlags;
   }

   public final int indexOf(TrackFormat format) {
      // The match is by reference.
      for (int i = 0; i < this.formats.length; i++) {
         if (format == this.formats[i]) {
            return i;
         }
      }

      return -1;
   }

   public final TrackFormat getFormat(int index) {
      // An out-of-range index throws ArrayIndexOutOfBoundsException.
      return this.formats[index];
   }

   /**
    * Builds a new group and leaves this one unchanged, so a discarded result has no effect.
    */
   @CheckResult
   public final TrackGroup withId(String id) {
      return new TrackGroup(id, this.formats);
   }

   @Override
   public final boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      }
      if (other != null) {
         Class otherClass = other.getClass();
         if (TrackGroup.class == otherClass) {
            TrackGroup group = (TrackGroup)other;
            // Arrays.equals calls TrackFormat.equals on each pair, unlike indexOf, which compares
            // references.
            if (this.id.equals(group.id) && Arrays.equals(this.formats, group.formats)) {
               return true;
            }
         }
      }
      return false;
   }

   @Override
   public final int hashCode() {
      int hash = this.cachedHash;
      // 0 means not yet computed, so a hash that really is 0 is recomputed on every call.
      if (hash == 0) {
         hash = (this.id.hashCode() + 527) * 31 + Arrays.hashCode(this.formats);
         this.cachedHash = hash;
      }

      return hash;
   }
}
