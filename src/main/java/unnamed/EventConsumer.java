package unnamed;

public final class EventConsumer implements PairConsumer
{
	public static final EventConsumer instance = new EventConsumer();

	// Always fails: the listener it calls is null.
	@Override
	public final void accept(Object value, Object event) {
		((EventRegistry.Listener) null).dispatch(value, (Event) event);
		throw null;
	}
}
