/*
 * Mutable description of one playback window: its identity, media entry and optional manifest,
 * timing values in microseconds or milliseconds, seek and dynamic flags, and the range of period
 * indices it spans. set overwrites nearly all fields in one call and returns this, so one instance
 * can be refilled. equals and hashCode draw on the same fields. assertConsistent checks that the
 * deprecated isLive flag still matches whether a manifest is present.
 */
package unnamed;

import android.net.Uri;

import androidx.annotation.Nullable;

public final class WindowInfo
{
	/**
	 * Starts as the shared placeholderId object until set supplies a uid. hashCode calls
	 * uid.hashCode, so uid must not be null.
	 */
	public Object uid = placeholderId;
	public MediaEntry mediaItem = emptyMetadata;
	public long durationUs;
	public boolean isPlaceholder;
	public long defaultPositionUs;
	@Nullable
	public ManifestData manifest;
	public long presentationStartTimeMs;
	public long windowStartTimeMs;
	public boolean isSeekable;
	public boolean isDynamic;
	@Deprecated
	public boolean isLive;
	public int firstPeriodIndex;
	public int lastPeriodIndex;
	public long positionInFirstPeriodUs;
	
	/**
	 * Throws through StateChecks when isLive disagrees with whether a manifest is present, and
	 * otherwise reports whether one is present. set keeps the two in step by deriving isLive from
	 * manifest.
	 */
	public final boolean assertConsistent()
	{
		StateChecks.checkState(isLive == (manifest != null));
		
		return manifest != null;
	}
	
	@Override
	public final boolean equals(@Nullable Object other)
	{
		if (this == other)
		{
			return true;
		}
		if (other == null || !WindowInfo.class.equals(other.getClass()))
		{
			return false;
		}
		WindowInfo windowInfo = (WindowInfo) other;
		// isLive and positionInFirstPeriodUs take no part in the comparison. uid, mediaItem and
		// manifest use null-safe equality; the other fields are compared directly.
		if (!ObjectUtils.areEqual(uid, windowInfo.uid)
				|| !ObjectUtils.areEqual(mediaItem, windowInfo.mediaItem)
				|| !ObjectUtils.areEqual(null, null)
				|| !ObjectUtils.areEqual(manifest, windowInfo.manifest)
				|| defaultPositionUs != windowInfo.defaultPositionUs
				|| durationUs != windowInfo.durationUs
				|| windowStartTimeMs != windowInfo.windowStartTimeMs
				|| isSeekable != windowInfo.isSeekable
				|| isDynamic != windowInfo.isDynamic
				|| isPlaceholder != windowInfo.isPlaceholder
				|| presentationStartTimeMs != windowInfo.presentationStartTimeMs
				|| firstPeriodIndex != windowInfo.firstPeriodIndex
				|| lastPeriodIndex != windowInfo.lastPeriodIndex)
		{
			return false;
		}
		return true;
	}
	
	@Override
	public final int hashCode()
	{
		// Starts from 7 * 31 = 217 and folds in the fields in the order equals checks them; the
		// literal 0 fills a slot that adds nothing.
		int result = (((217 + uid.hashCode()) * 31
				+ mediaItem.hashCode()) * 31
				+ 0) * 31;
		int manifestHash = manifest == null ? 0 : manifest.hashCode();
		long defaultPosition = defaultPositionUs;
		long duration = durationUs;
		long windowStart = windowStartTimeMs;
		int seekable = isSeekable ? 1 : 0;
		int dynamic = isDynamic ? 1 : 0;
		int placeholder = isPlaceholder ? 1 : 0;
		long presentationStart = presentationStartTimeMs;
		// Each long is reduced to an int by XORing its high and low halves, as Long.hashCode does.
		// The factor 961, which is 31 * 31, skips one more empty slot before presentationStart,
		// and the outer * 31 is applied after lastPeriodIndex with nothing added.
		return ((((((((((result + manifestHash) * 31
				+ (int) (defaultPosition ^ defaultPosition >>> 32)) * 31
				+ (int) (duration >>> 32 ^ duration)) * 31
				+ (int) (windowStart >>> 32 ^ windowStart)) * 31
				+ seekable) * 31
				+ dynamic) * 31
				+ placeholder) * 961
				+ (int) (presentationStart >>> 32 ^ presentationStart)) * 31
				+ firstPeriodIndex) * 31
				+ lastPeriodIndex) * 31;
	}
	
	/**
	 * Fills the window in place and returns this for chaining. A null mediaItem falls back to
	 * emptyMetadata, isLive follows whether manifest is non-null, and isPlaceholder is reset to
	 * false. durationUs always receives the same constant here, not a value taken from any
	 * argument.
	 */
	public final WindowInfo set(Object uid, @Nullable MediaEntry mediaItem, @Nullable Object tag, long startTimeMs, long windowStartMs, long offsetMs, boolean isSeekable, boolean isDynamic, @Nullable ManifestData manifest, long defaultPosition, long presentationStartTimeMs, int firstIndex, int lastIndex, long positionInFirstPeriod)
	{
		this.uid = uid;
		this.mediaItem = mediaItem != null ? mediaItem : emptyMetadata;
		defaultPositionUs = defaultPosition;
		durationUs = -9223372036854775807L;
		windowStartTimeMs = windowStartMs;
		this.isSeekable = isSeekable;
		this.isDynamic = isDynamic;
		isLive = manifest != null;
		this.manifest = manifest;
		positionInFirstPeriodUs = positionInFirstPeriod;
		this.presentationStartTimeMs = presentationStartTimeMs;
		firstPeriodIndex = firstIndex;
		lastPeriodIndex = lastIndex;
		isPlaceholder = false;
		return this;
	}
	
	public static final Object placeholderId = new Object();
	public static final Object placeholderUid = new Object();
	public static final MediaEntry emptyMetadata;
	public static final InstanceFactory defaultFactory;
	
	/**
	 * Builds the shared fallback media entry once per class load, with a fixed id string and an
	 * empty Uri, and keeps the factory instance from FactoryHolder.
	 */
	static
	{
		MediaEntryBuilder builder = new MediaEntryBuilder();
		builder.setId("androidx.media3.common.Timeline");
		builder.setUri(Uri.EMPTY);
		emptyMetadata = builder.build();
		defaultFactory = FactoryHolder.instance;
	}
}
