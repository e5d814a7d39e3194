/*
 * Daemon thread that waits until cancelled or until 10 seconds pass. If its owner's running flag
 * is still set at that point, it clears the flag and notifies the owner's monitor, so a thread
 * waiting on the owner wakes and stops waiting.
 */
package unnamed;

public final class QueryWatchdog extends Thread	{
	
	private long	timeoutMillis;
	
	private QueryThread owner;
	
	public QueryWatchdog(QueryThread owner)	{
		this.setDaemon(true);
		this.timeoutMillis = 10 * 1000; // 10 seconds
		this.owner = owner;
	}

	private boolean active = true;
	
	public final void cancel()	{
		active = false;
		synchronized(this)	{
			this.notify();
		}
	}

	@Override
	public final void run()	{
		// The main observation loop.
		try	{
			final long beginStamp = System.currentTimeMillis();
			long elapsedTime = 0;
			while (active && elapsedTime < timeoutMillis)
			{
				synchronized(this)	{
					// Waits at least 100 ms; cancel's notify ends the wait early, and the loop
					// then rechecks active and the real elapsed time.
					this.wait(Math.max(100, timeoutMillis - elapsedTime));
				}
				elapsedTime = System.currentTimeMillis() - beginStamp;
			}
		} catch (InterruptedException ex)	{
		} finally	{
			this.active = false;
		}

		if (this.owner.running)		{
			// thread still active. signal stop.
			this.owner.running = false;
			synchronized (this.owner)	{
				this.owner.notify();
			}
		}
	}
}
