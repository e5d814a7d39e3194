// Stand-in for javax.jnlp.ServiceManager of the Java Web Start API (no registry serves it). There is
// no Web Start host here, so every lookup fails as it does outside one.
package javax.jnlp;

public final class ServiceManager {

	private ServiceManager() {
	}

	/**
	 * getServiceNames and setServiceManagerStub of the real class are absent here.
	 */
	public static Object lookup(String name) throws UnavailableServiceException {
		throw new UnavailableServiceException("no Web Start host: " + name);
	}
}
