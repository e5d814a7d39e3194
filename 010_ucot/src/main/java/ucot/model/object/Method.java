package ucot.model.object;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A method of an entity and the entities it influences. Names are kept in lower case, the form
 * under which Entity stores and looks up its methods.
 */
public class Method implements Serializable {
	public static final long serialVersionUID = 7193520648210395813L;

	private String name;
	private Set<Entity> influenced = new HashSet<Entity>();

	public Method(String name) {
		setName(name);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Uses the default locale's case rules. A null name throws NullPointerException.
		this.name = name.toLowerCase();
	}

	/**
	 * Returns a copy of the influenced entities; entities flagged deleted by the model are
	 * dropped first.
	 */
	public Set<Entity> getInfluenced() {
		Iterator<Entity> it = influenced.iterator();
		while (it.hasNext()) {
			// Deleted entities are removed from the set itself, so reading the set changes it.
			if (it.next().deleted)
				it.remove();
		}
		// A copy: changes to it do not reach this method. Use addInfluence and removeInfluence
		// instead.
		return new HashSet<Entity>(influenced);
	}

	public void addInfluence(Entity entity) {
		influenced.add(entity);
	}

	public void removeInfluence(Entity entity) {
		influenced.remove(entity);
	}
}
