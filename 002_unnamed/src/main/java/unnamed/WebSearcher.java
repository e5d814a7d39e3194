package unnamed;

import it.uniroma1.lcl.jlt.Configuration;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class WebSearcher {
	
	private static final Log log = LogFactory.getLog(WebSearcher.class);
	
	/**
	 * Through proxies, timeouts, null results and attempts whose exception reaches the catch below
	 * count toward this limit; without a proxy, every null result counts.
	 */
	private static int maxAttempts = 25;
	
	protected String query;
	
	public boolean useProxy;
	
	private QueryThread worker;
	
	/**
	 * Creates a searcher for the given query
	 */
	public WebSearcher(final String query) {
		this.query = query;
		useProxy = Configuration.getInstance().useProxy();
	}
	
	/**
	 * Returns the matching results
	 */
	public final List<SearchResult> search() {
		return searchWithRetries();
	}
	
	private List<SearchResult> searchWithRetries() {
		List<SearchResult> results = null;
		int numAttempt = 0;
		do {
			if (useProxy) {
				ProxyServer proxy = ProxyPool.getInstance().nextProxy();
				try {
					final long startMillis = System.currentTimeMillis();
					// The anonymous subclass does the search in run. It repeats the base finally
					// steps, so the watchdog is cancelled and the waiter woken even if doSearch
					// throws.
					worker = new QueryThread(results)	{
						public final void run()	{
							watchdog.start();
							log.info("Starting...");
							try	{
								// stores into the thread's own results field
								this.results = doSearch(proxy);
								done = true;
							} finally {
								log.info("Killing...");
								watchdog.cancel();
								running = false;
								synchronized (this)	{
									notifyAll();
								}
								log.info("Killed");
							}
						}
					};
					worker.start();
					try {
						// Polls every second but wakes early when the worker finishes or the
						// watchdog times out after 10 s.
						while (worker.running == true)	{
							synchronized (worker)	{
								worker.wait(1000);
							}
						}

						final long endMillis = System.currentTimeMillis();
						// done stays false if the watchdog stopped the worker first or if doSearch
						// threw. Exceptions from doSearch stay in the worker thread and never
						// reach the catch below. In either case results stay null and the loop
						// tries another proxy.
						if (worker.done == true)	{
							log.info("all done in " + (endMillis - startMillis) + " ms.");
							results = worker.getResults();
						}
						else	{
							log.info("could not do everything in " + (endMillis - startMillis) + " ms.");
						}
						if (results == null)	{
							numAttempt++;
						}
					} catch (final InterruptedException e) {
						log.info("You've killed me!");
					}
				} catch (final Exception e) {
					log.warn("Could not query \"" + query + "\" exception: " + e);
					if (proxy != null)	{
						log.warn("EXCEPTION:"+e);
						log.warn("BAD PROXY? = " + proxy.toString() + ", current size: " + 
								ProxyPool.getInstance().size());
						log.warn("ATTEMPT: " + numAttempt);
						ProxyPool.getInstance().remove(proxy);
						numAttempt++;
					}
				}
			}	
			else	{
				// Without a proxy, doSearch runs on this thread with no timeout, and a null result
				// repeats the call, up to maxAttempts times.
				results = doSearch(null);
				numAttempt++;
			}
		} while (results == null && numAttempt < maxAttempts);
		
		// May be null after maxAttempts counted failures.
		return results;
	}
	
	protected abstract List<SearchResult> doSearch(ProxyServer proxy);
}
