/*
 * Result that, when executed, passes its stored value to the inherited set method.
 */
package unnamed;

public final class ObjectCommand extends AbstractResult
{
	public final Object value;

	public ObjectCommand(Object object)
	{
		this.value = object;
	}

	public static ObjectCommand of(Object object)
	{
		return new ObjectCommand(object);
	}

	public final void execute()
	{
		set(this.value);
	}
}
