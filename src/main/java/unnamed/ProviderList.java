/*
 * Factory that returns a new one-element array holding a SimpleProvider built with 0.
 */
package unnamed;

public final class ProviderList implements ProviderFactory
{
	@Override
	public final Provider [] createProviders()
	{
		return new Provider[] { new SimpleProvider(0) };
	}
}
