/*
 * Combines several SeekableSource instances into one. getLength reports the smallest length among
 * the sources that report one, with Long.MIN_VALUE meaning that none does. isReadableAt keeps
 * asking only the sources sitting at that minimum to advance.
 */
package unnamed;

public final class CompositeLoader implements
		SeekableSource
{
	public final SeekableSource[] sources;
	
	public CompositeLoader(SeekableSource[] loaders)
	{
		sources = loaders;
	}
	
	// Repeats while any loader at the lowest position reported progress.
	@Override
	public final boolean isReadableAt(long position)
	{
		boolean result = false;
		boolean advanced;
		do
		{
			long minPosition = getLength();
			if (minPosition == Long.MIN_VALUE)
			{
				return result;
			}
			advanced = false;
			for (SeekableSource loader : sources)
			{
				if (loader.getLength() == minPosition)
				{
					advanced = advanced | loader.isReadableAt(position);
				}
			}
			result = result | advanced;
		}
		while (advanced);
		return result;
	}
	
	@Override
	public final long getLength()
	{
		long min = Long.MAX_VALUE;
		for (SeekableSource loader : sources)
		{
			long length = loader.getLength();
			if (length != Long.MIN_VALUE)
			{
				min = Math.min(min, length);
			}
		}
		// Long.MAX_VALUE survives only when the array is empty or every source returned
		// Long.MIN_VALUE. For example, lengths {MIN_VALUE, 40, 25} give 25.
		return min == Long.MAX_VALUE ? Long.MIN_VALUE : min;
	}
}
