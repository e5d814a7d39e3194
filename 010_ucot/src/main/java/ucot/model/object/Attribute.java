package ucot.model.object;

import java.io.Serializable;

/**
 * An attribute of an entity: a reference to another entity, with the cardinalities of the two
 * ends of the relation.
 */
public class Attribute implements Serializable {
	/**
	 * Changing this value makes models serialized earlier unreadable.
	 */
	public static final long serialVersionUID = 4402861320873617743L;

	private Entity entity;
	/** Empty until set: the entity dialog's table and the graph's labels take them as text. */
	String fromCardinal = "";
	/**
	 * These have no setters here; they are package-private and set from within ucot.model.object.
	 */
	String toCardinal = "";

	public Attribute(Entity entity) {
		this.entity = entity;
	}

	/** The entity that this attribute refers to. */
	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}
}
