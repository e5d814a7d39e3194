/*
 * A mutable proxy host and port, printed as host:port.
 */
package unnamed;

public final class ProxyServer	{
	
	public String host;
	
	public int port;
	
	public ProxyServer(String host, int port)	{
		this.host = host;
		this.port = port;
	}
	
	public final String toString()	{
		return host+":"+port;
	}
}
