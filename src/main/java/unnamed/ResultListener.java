/*
 * Callback interface with one method that receives a single result value of any type.
 */
package unnamed;

public interface ResultListener
{
	void onResult(Object value);
}
