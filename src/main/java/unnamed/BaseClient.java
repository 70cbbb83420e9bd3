/*
 * Abstract subclass of RemoteClient that passes all six constructor arguments through unchanged
 * and adds nothing else.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public abstract class BaseClient extends RemoteClient
{
	public BaseClient(Context context, Looper looper, int code, ConnectionListener connectionListener, FailureListener failureListener, String s)
	{
		super(context, looper, code, connectionListener, failureListener, s);
	}
}
