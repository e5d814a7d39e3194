/*
 * Process-wide store keyed first by a Class and then by any key, so values of different types can
 * use the same key without clashing.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ServiceRegistry {
	private HashMap<Class<?>, Map<Object, Object>> cache;
	private static ServiceRegistry instance = null;
	
	private ServiceRegistry() {
		cache = new HashMap<Class<?>, Map<Object, Object>>();
	}
	
	public static ServiceRegistry getInstance() {
		if (instance == null)
			instance = new ServiceRegistry();
		return instance;
	}
	
	/**
	 * The inner map for a class is made on first use; a second put with the same class and key
	 * replaces the value.
	 */
	public final <T> void put(Class<T> cls, Object key, T value) {
		Map<Object, Object> serviceContainer = cache.get(cls);
		if (serviceContainer == null) {
			serviceContainer = new HashMap<Object, Object>();
			cache.put(cls, serviceContainer);
		}
		serviceContainer.put(key, value);
	}
	
	@SuppressWarnings("unchecked")
	public final <T> T get(Class<T> cls, Object key) {
		Map<Object, Object> serviceContainer = cache.get(cls);
		if (serviceContainer == null)
			return null;
		// The cast matches what put allowed, since put only accepts a T for Class<T>.
		return (T) serviceContainer.get(key);
	}
	
	public final boolean contains(Class<?> cls, Object key) {
		// True even when the stored value is null, a case that get cannot tell apart from a
		// missing entry.
		if (cache.containsKey(cls) && cache.get(cls).containsKey(key))
			return true;
		return false;
	}
}
