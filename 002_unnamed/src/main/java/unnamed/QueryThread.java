package unnamed;

import java.util.List;

/**
 * As web searches are likely to go out of control we need a way to interrupt
 * search computations. To this purpose, we start (and let it stop) a watchdog thread.
 * 
 */
public class QueryThread extends Thread
{
	protected final QueryWatchdog	watchdog;
	protected List<SearchResult>	results;
	
	public boolean running = true;
	public boolean done = false;
	
	public QueryThread(List<SearchResult> results)	{
		this.results = results;
		setDaemon(false);
		watchdog = new QueryWatchdog(this);
	}

	/**
	 * The base run does no search. Its finally block cancels the watchdog, clears running and
	 * wakes waiters, even if the work throws.
	 */
	@Override
	public void run()	{
		watchdog.start();
		try
		{
			// this function should be implemented by the derived thread
			done = true;
		}
		finally
		{
			watchdog.cancel();
			running = false;
			synchronized(this)	{
				notifyAll();
			}
		}
	}
	
	public final List<SearchResult> getResults()	{
		return results;
	}
}
