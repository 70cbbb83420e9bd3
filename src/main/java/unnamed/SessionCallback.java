/*
 * Async callback that keeps owner.session current. On success it releases any previous session,
 * then stores and attaches the new one, connects it through the owner's connection and starts it.
 * On close it clears the field. Both paths lock on the owner object.
 */
package unnamed;

public final class SessionCallback implements AsyncCallback
{
	public final SessionOwner owner;

	public SessionCallback(SessionOwner owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClosed()
	{
		synchronized (this.owner)
		{
			this.owner.session = null;
		}
	}

	@Override
	public final void onSuccess(Object result)
	{
		Session session = (Session) result;
		synchronized (this.owner)
		{
			Releasable previous = this.owner.session;
			if (previous != null)
			{
				previous.release();
			}
			SessionOwner owner = this.owner;
			owner.session = session;
			session.attach(owner);
			SessionOwner.getConnection(owner).connect(new SessionConnector(session, owner, SessionOwner.getConnection(owner)));
			session.start();
		}
	}
}
