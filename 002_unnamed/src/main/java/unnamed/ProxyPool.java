package unnamed;

import it.uniroma1.lcl.jlt.Configuration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProxyPool {
	
	private static final Log log = LogFactory.getLog(ProxyPool.class);
	
	private static ProxyPool instance = null;
	
	private List<ProxyServer> proxies = null;
	
	private int lastIndex = -1;
	
	/**
	 * Returns the single instance of this class.
	 *
	 */
	public final static ProxyPool getInstance() {
		if (instance == null)
			instance = new ProxyPool();
		return instance;
	}
	
	private ProxyPool() {
		loadProxies();
	}
	
	/**
	 * Returns a random proxy selection out of the list of available ones, or null when even the
	 * reloaded list is empty
	 */
	public final ProxyServer nextProxy() {
		// Take care of renewing the proxy list
		if (size() < 20) {
			log.info("Proxy list size < 20: reloading");
			loadProxies();
		}
		if (proxies.isEmpty())
			return null;
		// Take care of not selecting two times in a row the same proxy
		int selectedProxy;
		// Redraws until the index differs from the previous pick, while there is another proxy to take.
		do {
			// Uniform index in [0, size).
			selectedProxy = (int) (Math.random() * (double) proxies.size());
		} while (selectedProxy == lastIndex && proxies.size() > 1);
		lastIndex = selectedProxy;
		
		return proxies.get(selectedProxy);
	}
	
	public final void remove(ProxyServer proxy) {
		proxies.remove(proxy);
	}
	
	public final int size() {
		return proxies.size();
	}
	
	private void loadProxies() {
		Configuration configuration = Configuration.getInstance();
		String fileName =  configuration.getProxyDirectory();
		final File proxyFile = new File(fileName);
		// The list is replaced before reading, so a missing file leaves it empty.
		proxies = new ArrayList<ProxyServer>();
		try	{
			final BufferedReader reader = new BufferedReader(new FileReader(proxyFile));
			String line;
			while ((line = reader.readLine()) != null)	{
				line = line.trim();
				if (line.length() == 0)
					continue;
		        // Each non-blank trimmed line must be host:port with a numeric port.
		        String host = line.split(":")[0];
		        int port = Integer.valueOf(line.split(":")[1]);
		        proxies.add(new ProxyServer(host, port));
		    }
			reader.close();	
			
		} catch (final FileNotFoundException ex)	{
			ex.printStackTrace();
		} catch (final IOException ex)	{
			ex.printStackTrace();
		}	
	}

}
