/*
 * Holds a track's source, sink and format, all fixed at construction, plus a mutable index that
 * starts at 0.
 */
package unnamed;

public final class TrackState
{
	public int index;
	public final TrackFormat format;
	public final TrackSink sink;
	public final TrackSource source;

	public TrackState(TrackSource source, TrackSink sink, TrackFormat format)
	{
		this.source = source;
		this.sink = sink;
		this.format = format;
	}
}
