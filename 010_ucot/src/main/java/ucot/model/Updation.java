package ucot.model;

import java.io.Serializable;

/**
 * One change event sent to model observers: what happened, to which kind of data, and the names
 * involved.
 */
public class Updation implements Serializable {
	public static final long serialVersionUID = 121289714289124L;
	public enum UpdationType {
		MODIFY,
		NEW,
		DELETION,
		CLEAR,
		READY,
		MODIFICATION_STARTED,
	}
	
	public enum UpdationDataType {
		ENTITY,
		METHOD,
		ATTRIBUTE,
		ATTRIBUTE_TO_CARDINALITY,
		ATTRIBUTE_FROM_CARDINALITY,
		METHOD_INFLUENCE,
		ENTITY_PARENT,
		ENTITY_TYPE,
		EMPTY
	}
	
	UpdationType type;
	/**
	 * Defaults to EMPTY, so signals built with the type-only constructor carry no data kind.
	 */
	UpdationDataType dataType = UpdationDataType.EMPTY;
	/**
	 * Defaults to an empty array, so getReferences never returns null for signals built without
	 * references.
	 */
	String[] references = new String[0];
	
	public Updation(UpdationType type, UpdationDataType dataType) {
		this.type = type;
		this.dataType = dataType;
	}
	
	public Updation(UpdationType type, UpdationDataType dataType, String... references) {
		this.type = type;
		this.dataType = dataType;
		this.references = references;
	}
	
	public Updation(UpdationType type) {
		this.type = type;
	}
	
	public UpdationDataType getDataType() {
		return dataType;
	}
	
	/**
	 * Returns the stored array itself, so changes made by a caller are seen by this updation.
	 */
	public String[] getReferences() {
		return references;
	}
	
	public UpdationType getType() {
		return type;
	}
}
