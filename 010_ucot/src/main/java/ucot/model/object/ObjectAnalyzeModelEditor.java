/*
 * Provides a name-based editor over an ObjectAnalyzeModel: each public operation looks entities,
 * methods and attributes up by string name, changes the model objects, and most then record an
 * Updation describing the change. Every recorded Updation goes first to the model's observers and
 * then into an in-memory log, which getUpdations exposes and which execute can replay, because
 * execute reads the same reference order each editing method writes. Bulk operations
 * (removeAllParents, removeAllChildren, merge) are wrapped in the model's
 * updationStartedSignal/readySignal pair, with readySignal in a finally block so it runs even when
 * an Error escapes. Lookups of unknown names mostly return empty results, while edits on unknown
 * names mostly throw Error.
 */
package ucot.model.object;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import ucot.model.AnalyzeModel;
import ucot.model.ModelEditor;
import ucot.model.NoSuchEntityException;
import ucot.model.Updation;

public class ObjectAnalyzeModelEditor implements ModelEditor, Serializable {
	
	public static final long serialVersionUID = 892359043723230577L;
	/**
	 * Model edited by every operation; it is the Observable whose observers receive each Updation.
	 */
	ObjectAnalyzeModel model;
	/**
	 * Log of recorded Updations in the order sendUpdation was called; getUpdations exposes it and
	 * execute can replay its entries.
	 */
	List<Updation> updations = new LinkedList<Updation>();
	
	public ObjectAnalyzeModelEditor(ObjectAnalyzeModel model) {
		this.model = model;
	}
	
	/**
	 * Marks the model changed before notifying, because Observable-style notifyObservers does
	 * nothing unless the changed flag is set; the entry is logged only after observers have run.
	 */
	private void sendUpdation(Updation updation) {
		model.setChanged();
		model.notifyObservers(updation);
		synchronized (updation) {
			updations.add(updation);
		}
	}

	@Override
	public void clearModel() {
		model.clear();
		sendUpdation(new Updation(Updation.UpdationType.CLEAR));
	}

	@Override
	public Set<String> getEntityNames() {
		return model.getEntityNames();
	}

	/**
	 * Returns the empty string, not null, when no entity has this name.
	 */
	public String getEntityType(String name) {
		Entity entity = model.getEntity(name);
		if (entity == null)
			return "";
		return entity.getType();
	}

	/**
	 * A null type or an unknown entity name is ignored with no Updation. Otherwise the Updation is
	 * sent before setType, so observers run while the entity still holds its old type.
	 */
	public void setEntityType(String name, String entityType) {
		if (entityType == null)
			return;
		Entity entity = model.getEntity(name);
		if (entity == null)
			return;
		sendUpdation(new Updation(Updation.UpdationType.MODIFY, Updation.UpdationDataType.ENTITY_TYPE, 
				name, entityType));
		entity.setType(entityType);
	}

	@Override
	public void addEntity(String name) {
		Entity entity = model.getEntity(name);
		if (entity != null)
			return;
		entity = new Entity(name);
		model.addEntity(entity);
		
		sendUpdation(new Updation(Updation.UpdationType.NEW, Updation.UpdationDataType.ENTITY, name));
	}

	@Override
	public void removeEntity(String name) {
		model.removeEntity(name); 
		sendUpdation(new Updation(Updation.UpdationType.DELETION, Updation.UpdationDataType.ENTITY, name));
	}

	@Override
	public void changeEntityName(String oldName, String newName) {
	    Entity entity = model.getEntity(oldName); 
	    if (entity != null) {
	    	model.removeEntity(oldName);
	    	entity.setName(newName);
	    	model.addEntity(entity);
	    	sendUpdation(new Updation(Updation.UpdationType.MODIFY, Updation.UpdationDataType.ENTITY, 
	    			oldName, newName));
	    } else {
	    	throw new Error("No such entity");
	    }
		
	}
	
	@Override
	public boolean containsEntity(String entityName) {
		return model.getEntity(entityName) != null;
	}
	
	@Override
	public void addParent(String entityName, String parentEntity) {
		Entity entity = model.getEntity(entityName);
		if (entity != null) {
			Entity parent = model.getEntity(parentEntity);
			if (parent == null)
				throw new NoSuchEntityException(parentEntity);
			
			entity.addParent(parent);
			sendUpdation(new Updation(Updation.UpdationType.NEW, Updation.UpdationDataType.ENTITY_PARENT, 
					entityName, parentEntity));
		} else {
			throw new Error("No such entity " + entityName);
		}
	}
	
	@Override
	public void removeParent(String entityName, String parentEntity) {
		Entity entity = model.getEntity(entityName);
		if (entity != null) {
			Entity parent = model.getEntity(parentEntity);
			if (parent == null)
				throw new Error("No such entity " + parentEntity);
			
			entity.removeParent(parent);
			sendUpdation(new Updation(Updation.UpdationType.DELETION, Updation.UpdationDataType.ENTITY_PARENT,
					entityName, parentEntity));
		} else {
			throw new Error("No such entity " + entityName);
		}
	}
	
	@Override
	public void removeAllParents(String entityName) {
		model.updationStartedSignal();
		try {
			Entity entity = model.getEntity(entityName);
			if (entity != null) {
				Set<Entity> parents = entity.getParents();
				for (Entity parent: parents) {
					entity.removeParent(parent);
				}
			} else {
				throw new Error("No such entity " + entityName);
			}
		} finally {
			model.readySignal();
		}
	}
	
	@Override
	public Set<String> getParents(String entityName) {
		Entity entity = model.getEntity(entityName);
		if (entity != null) {
			Set<Entity> parents = entity.getParents();
			Set<String> ret = new HashSet<String>();
			for (Entity parent: parents) {
				ret.add(parent.getName());
			}
			return ret;
		}
		return new HashSet<String>();
	}
	
	@Override
	public void addChild(String entityName, String childEntity) {
		addParent(childEntity, entityName);
	}
	
	@Override
	public void removeChild(String entityName, String childEntity) {
		removeParent(childEntity, entityName);
	}
	
	@Override
	public void removeAllChildren(String entityName) {
		model.updationStartedSignal();
		try {
			Entity entity = model.getEntity(entityName);
			if (entity != null) {
				Set<Entity> childs = entity.getChildren();
				for (Entity child: childs) {
					entity.removeChild(child);
				}
			} else {
				throw new Error("No such entity " + entityName);
			}
		} finally {
			model.readySignal();
		}
	}
	
	@Override
	public Set<String> getChildren(String entityName) {
		Entity entity = model.getEntity(entityName);
		if (entity != null) {
			Set<Entity> children = entity.getChildren();
			Set<String> ret = new HashSet<String>();
			for (Entity child: children)
				ret.add(child.getName());
			return ret;
		}
		return new HashSet<String>();
	}
	
	@Override
	public void addMethod(String entityName, String methodName) {
		Entity entity = model.getEntity(entityName);
		if (entity != null) {
			entity.addMethod(methodName);
			sendUpdation(new Updation(Updation.UpdationType.NEW, Updation.UpdationDataType.METHOD, 
					entityName, methodName));
		} else {
			throw new Error("No such entity " + entityName);
		}
	}
	
	@Override
	public void removeMethod(String entityName, String methodName) {
		Entity entity = model.getEntity(entityName);
		if (entity != null) {
			entity.removeMethod(methodName);
			sendUpdation(new Updation(Updation.UpdationType.DELETION, Updation.UpdationDataType.METHOD, 
					entityName, methodName));
		} else {
			throw new Error("No such entity " + entityName);
		}
	}
	
	@Override
	public void changeMethodName(String entityName, String methodOldName, String methodNewName) {
		Entity entity = model.getEntity(entityName);
		if (entity != null) {
			Method method = entity.getMethod(methodOldName);
			if (method == null)
				throw new Error("No such entity " + methodOldName + " in " + entityName);
			
			entity.removeMethod(methodOldName);
			method.setName(methodNewName);
			entity.addMethod(method);
			
			sendUpdation(new Updation(Updation.UpdationType.MODIFY, Updation.UpdationDataType.METHOD, 
					entityName, methodOldName, methodNewName));
		} else {
			throw new Error("No such entity " + entityName);
		}
	}
	
	@Override
	public boolean containsMethod(String entityName, String methodName) {
		Entity entity = model.getEntity(entityName);
		if (entity != null) 
			return entity.getMethod(methodName) != null;
		return false;
	}
	
	@Override
	public Set<String> getMethodNames(String entityName) {
		Entity entity = model.getEntity(entityName);
		if (entity != null) {
			return entity.getMethodNames();
		}
		return new HashSet<String>();
	}
	
	@Override
	public Set<String> getEntitiesInfluencedByMethod(String entityName, String methodName) {
		Entity entity = model.getEntity(entityName);
		if (entity != null) {
			Method method = entity.getMethod(methodName);
			Set<String> ret = new HashSet<String>();
			if (method == null)
				return ret;
			Set<Entity> influences = method.getInfluenced();
			for (Entity influence: influences) {
				ret.add(influence.getName());
			}
			return ret;
		}
		return new HashSet<String>();
	}
	
	@Override
	public void addEntityInfluenceByMethod(String entityName, String methodName, String influencedEntity) {
		Entity entity = model.getEntity(entityName);
		if (entity != null) {
			addMethod(entityName, methodName); //TODO check addMethod() operation here
			Method method = entity.getMethod(methodName);
			if (method == null)
				throw new Error("No such entity " + methodName + " in " + entityName);
			Entity infEntity = model.getEntity(influencedEntity);
			if (infEntity == null)
				throw new Error("No such entity " + influencedEntity);
			method.addInfluence(infEntity);
			sendUpdation(new Updation(Updation.UpdationType.NEW, Updation.UpdationDataType.METHOD_INFLUENCE, 
					entityName, methodName, influencedEntity));
		} else {
			throw new Error("No such entity " + entityName);
		}
	}
	
	@Override
	public void removeEntityInfluenceByMethod(String entityName, String methodName, String influencedEntity) {
		Entity entity = model.getEntity(entityName);
		if (entity != null) {
			Method method = entity.getMethod(methodName);
			if (method == null)
				throw new Error("No such entity " + methodName + " in " + entityName);
			Entity infEntity = model.getEntity(influencedEntity);
			if (infEntity == null)
				throw new Error("No such entity " + influencedEntity);
			method.removeInfluence(infEntity);
			sendUpdation(new Updation(Updation.UpdationType.DELETION, Updation.UpdationDataType.METHOD_INFLUENCE, 
					entityName, methodName, influencedEntity));
		} else {
			throw new Error("No such entity " + entityName);
		}
	}
	
	@Override
	public void addAttribute(String entityName, String attributeName) {
		Entity entity = model.getEntity(entityName);
		if (entity != null) {
			Entity attributeEntity = model.getEntity(attributeName);
			if (attributeEntity == null)
				throw new Error("No such entity " + attributeName);
			Attribute attribute = new Attribute(attributeEntity);
			entity.addAttribute(attribute);
			sendUpdation(new Updation(Updation.UpdationType.NEW, Updation.UpdationDataType.ATTRIBUTE,
					entityName, attributeName));
		} else {
			throw new Error("No such entity " + entityName);
		}
	}
	
	@Override
	public void removeAttribute(String entityName, String attributeName) {
		Entity entity = model.getEntity(entityName);
		if (entity != null) {
			Attribute attribute = entity.getAttribute(attributeName);
			if (attribute == null)
				throw new Error("No such entity " + attributeName);
			entity.removeAttribute(attribute);
			sendUpdation(new Updation(Updation.UpdationType.DELETION, Updation.UpdationDataType.ATTRIBUTE,
					entityName, attributeName));
		} else {
			throw new Error("No such entity " + entityName);
		}
	}
	
	@Override
	public boolean containsAttribute(String entityName, String attributeName) {
		Entity entity = model.getEntity(entityName);
		if (entity != null) 
			if (entity.getAttribute(attributeName) != null)
				return true;
			else
				return false;
		throw new Error("No such entity " + entityName);
	}
	
	@Override
	public String getAttributeFromCardinal(String entityName, String attributeName) {
		Entity entity = model.getEntity(entityName);
		if (entity != null) {
			Attribute attribute = entity.getAttribute(attributeName);
			if (attribute == null)
				throw new Error("No such entity " + attributeName);
			return attribute.fromCardinal;
		}
		throw new Error("No such entity " + entityName);
	}
	
	@Override
	public String getAttributeToCardinal(String entityName, String attributeName) {
		Entity entity = model.getEntity(entityName);
		if (entity != null) {
			Attribute attribute = entity.getAttribute(attributeName);
			if (attribute == null)
				throw new Error("No such entity " + attributeName);
			return attribute.toCardinal;
		}
		throw new Error("No such entity " + entityName);
	}
	
	@Override
	public void setAttributeFromCardinal(String entityName, String attributeName, String cardinal) {
		Entity entity = model.getEntity(entityName);
		if (entity != null) {
			Attribute attribute = entity.getAttribute(attributeName);
			if (attribute == null)
				throw new Error("No such entity " + attributeName);
			attribute.fromCardinal = cardinal;
			sendUpdation(new Updation(Updation.UpdationType.MODIFY, Updation.UpdationDataType.ATTRIBUTE_FROM_CARDINALITY,
					entityName, attributeName, cardinal));
		} else {
			throw new Error("No such entity " + entityName);
		}
	}
	
	@Override
	public void setAttributeToCardinal(String entityName, String attributeName, String cardinal) {
		Entity entity = model.getEntity(entityName);
		if (entity != null) {
			Attribute attribute = entity.getAttribute(attributeName);
			if (attribute == null)
				throw new Error("No such entity " + attributeName);
			attribute.toCardinal = cardinal;
			sendUpdation(new Updation(Updation.UpdationType.MODIFY, Updation.UpdationDataType.ATTRIBUTE_TO_CARDINALITY,
					entityName, attributeName, cardinal));
		} else {
			throw new Error("No such entity " + entityName);
		}
	}
	
	@Override
	public Set<String> getAttributeNames(String entityName) {
		Entity entity = model.getEntity(entityName);
		if (entity != null) {
			Set<Attribute> attributes = entity.getAttributes();
			Set<String> ret = new HashSet<String>();
			for (Attribute attribute: attributes)
				ret.add(attribute.getEntity().getName());
			return ret;
		}
		return new HashSet<String>();
	}

	@Override
	public void merge(AnalyzeModel fromModel) {
		if (fromModel == null)
			return;
		
		model.updationStartedSignal();
		try {
			// Reading through fromModel's editor keeps the merge on names only, so no Entity
			// object from the other model is shared with this one.
			ModelEditor fromEditor = fromModel.getEditor();
			
			Set<String> fromEntities = fromEditor.getEntityNames();
			Set<String> currentEntities = getEntityNames();
			
			Set<String> newEntities = new HashSet<String>();
			newEntities.addAll(fromEntities);
			newEntities.removeAll(currentEntities);
			
			Set<String> missingEntities = new HashSet<String>();
			missingEntities.addAll(currentEntities);
			missingEntities.removeAll(fromEntities);
			
			Set<String> possiblyChangedEntities = new HashSet<String>();
			possiblyChangedEntities.addAll(fromEntities);
			// Since missing excludes every name in fromEntities, this set ends up equal to
			// fromEntities, so entities just added are also walked below.
			possiblyChangedEntities.removeAll(missingEntities);
			
			// All new entities are added before any links are copied, so addParent, addAttribute
			// and addEntityInfluenceByMethod below can find any entity fromModel refers to.
			for (String name: newEntities) {
				addEntity(name);
			}
			
			// for each possibleChange
			for (String entityName: possiblyChangedEntities) {
				// methods
				Set<String> fromMethods = fromEditor.getMethodNames(entityName);
				Set<String> currentMethods = getMethodNames(entityName);
				
				Set<String> newMethods = new HashSet<String>();
				newMethods.addAll(fromMethods);
				newMethods.removeAll(currentMethods);
				
				Set<String> missingMethods = new HashSet<String>();
				missingMethods.addAll(currentMethods);
				missingMethods.removeAll(fromMethods);
				
				Set<String> possiblyChangedMethods = new HashSet<String>();
				possiblyChangedMethods.addAll(fromMethods);
				// As with entities, this equals fromMethods, so influences are checked for both
				// new and existing methods.
				possiblyChangedMethods.removeAll(missingMethods);

				for (String method: newMethods) {
					addMethod(entityName, method);
				}
				
				
				// method influences
				for (String method: possiblyChangedMethods) {
					Set<String> fromInfluenced = fromEditor.getEntitiesInfluencedByMethod(entityName, method);
					Set<String> currentInfluenced = getEntitiesInfluencedByMethod(entityName, method);
					
					Set<String> newInfluences = new HashSet<>();
					newInfluences.addAll(fromInfluenced);
					newInfluences.removeAll(currentInfluenced);
					
					for (String influence: newInfluences) {
						// Each call also goes through addMethod, so an extra NEW METHOD Updation
						// is logged for every influence added.
						addEntityInfluenceByMethod(entityName, method, influence);
					}
				}
				
				// attributes
				Set<String> fromAttributes = fromEditor.getAttributeNames(entityName);
				Set<String> currentAttributes = getAttributeNames(entityName);
				
				Set<String> newAttributes = new HashSet<>();
				newAttributes.addAll(fromAttributes);
				newAttributes.removeAll(currentAttributes);
				
				for (String attributeName: newAttributes) {
					// Cardinalities are read from fromModel and copied after addAttribute, which
					// logs three Updations per new attribute: NEW, then FROM and TO cardinality.
					String fromCardinal = fromEditor.getAttributeFromCardinal(entityName, attributeName);
					String toCardinal = fromEditor.getAttributeToCardinal(entityName, attributeName);
					addAttribute(entityName, attributeName);
					setAttributeFromCardinal(entityName, attributeName, fromCardinal);
					setAttributeToCardinal(entityName, attributeName, toCardinal);
				}
				
				// parents
				Set<String> fromParents = fromEditor.getParents(entityName);
				Set<String> currentParents = getParents(entityName);
				
				Set<String> newParents = new HashSet<String>();
				newParents.addAll(fromParents);
				newParents.removeAll(currentParents);
				
				for (String parentName: newParents) {
					addParent(entityName, parentName);
				}
			}
		} finally {
			// In finally, so observers get the ready signal even if an Error escapes partway and
			// leaves the merge partly applied.
			model.readySignal();
		}
	}

	@Override
	public List<Updation> getUpdations() {
		// Read-only view over the live log: later edits show through it, but callers cannot add or
		// remove entries.
		return Collections.unmodifiableList(updations);
	}

	@Override
	public void stepBack(int steps) {	
	}

	@Override
	public boolean execute(Updation updation) {
		switch (updation.getType()) {
		case MODIFY:
			switch (updation.getDataType()) {
			case ENTITY:
			{
				// References for MODIFY ENTITY are [old name, new name], as written by
				// changeEntityName.
				String[] ref = updation.getReferences();
				// fields
				String entity = ref[0];
				String newEntity = ref[1];
				
				// operation
				changeEntityName(entity, newEntity);
				return true;
			}
			case METHOD:
			{
				String[] ref = updation.getReferences();
				// fields
				String entity = ref[0];
				String method = ref[1];
				String newMethod = ref[2];
				
				// operation
				changeMethodName(entity, method, newMethod);
				return true;
			}
			case ATTRIBUTE_TO_CARDINALITY:
			{
				String[] ref = updation.getReferences();
				// fields
				String entity = ref[0];
				String attribute = ref[1];
				String cardinal = ref[2];
				
				// operation
				setAttributeToCardinal(entity, attribute, cardinal);
				return true;
			}
			case ATTRIBUTE_FROM_CARDINALITY:
			{
				String[] ref = updation.getReferences();
				// fields
				String entity = ref[0];
				String attribute = ref[1];
				String cardinal = ref[2];
				
				// operation
				setAttributeFromCardinal(entity, attribute, cardinal);
				return true;
			}
			case ENTITY_TYPE:
			{
				String[] ref = updation.getReferences();
				// fields
				String entity = ref[0];
				String entityType = ref[1];
				
				// operation
				setEntityType(entity, entityType);
				return true;
			}
			default:
				// Covers MODIFY combinations without a case, for example MODIFY ATTRIBUTE, which
				// is never recorded by this class.
				return false;
			}
		case NEW:
			switch (updation.getDataType()) {
			case ENTITY:
			{
				String[] ref = updation.getReferences();
				// fields
				String entity = ref[0];
				
				// operation
				addEntity(entity);
				return true;
			}
			case METHOD:
			{
				String[] ref = updation.getReferences();
				// fields
				String entity = ref[0];
				String method = ref[1];
				
				// operation
				addMethod(entity, method);
				return true;
			}
			case ATTRIBUTE:
			{
				String[] ref = updation.getReferences();
				// fields
				String entity = ref[0];
				String attribute = ref[1];
				
				// operation
				addAttribute(entity, attribute);
				return true;
			}
			case METHOD_INFLUENCE:
			{
				String[] ref = updation.getReferences();
				// fields
				String entity = ref[0];
				String method = ref[1];
				// Third reference is the influenced entity's name, matching
				// addEntityInfluenceByMethod's Updation.
				String infEntity = ref[2];
				
				// operation
				addEntityInfluenceByMethod(entity, method, infEntity);
				return true;
			}
			case ENTITY_PARENT:
			{
				String[] ref = updation.getReferences();
				// fields
				String entity = ref[0];
				String parent = ref[1];
				
				// operation
				addParent(entity, parent);
				return true;
			}
			default:
				return false;
			}
		case DELETION:
			switch (updation.getDataType()) {
			case ENTITY:
			{
				String[] ref = updation.getReferences();
				// fields
				String entity = ref[0];
				
				// operation
				removeEntity(entity);
				return true;
			}
			case METHOD:
			{
				String[] ref = updation.getReferences();
				// fields
				String entity = ref[0];
				String method = ref[1];
				
				// operation
				removeMethod(entity, method);
				return true;
			}
			case ATTRIBUTE:
			{
				String[] ref = updation.getReferences();
				// fields
				String entity = ref[0];
				String attribute = ref[1];
				
				// operation
				removeAttribute(entity, attribute);
				return true;
			}
			case METHOD_INFLUENCE:
			{
				String[] ref = updation.getReferences();
				// fields
				String entity = ref[0];
				String method = ref[1];
				String infEntity = ref[2];
				
				// operation
				removeEntityInfluenceByMethod(entity, method, infEntity);
				return true;
			}
			case ENTITY_PARENT:
			{
				String[] ref = updation.getReferences();
				// fields
				String entity = ref[0];
				String parent = ref[1];
				
				// operation
				removeParent(entity, parent);
				return true;
			}
			default:
				return false;
			}
		case CLEAR:
		{
			// CLEAR carries no references; clearModel empties the model and logs a new CLEAR
			// entry.
			clearModel();
			return true;
		}
		default:
			return false;
		}
	}

	@Override
	public void mergeEntity(String targetEntityName, Set<String> mergeSet) {
		Entity unity = model.getEntity(targetEntityName);
		// Creating the target through addEntity logs a NEW ENTITY Updation; the assert only runs
		// when assertions are enabled.
		if (unity == null) {
			addEntity(targetEntityName);
			unity = model.getEntity(targetEntityName);
			assert unity != null;
		}
		Set<Entity> mergeEntities = new HashSet<>();
		
		// Names not in the model give a null lookup and are skipped.
		for (String entityName: mergeSet) {
			Entity entity = model.getEntity(entityName);
			if (entity != null)
				mergeEntities.add(entity);
		}
		
		// First pass: every entity in the model is scanned, so attribute targets, method
		// influences, parents and children that point at a merged entity all end up pointing at
		// the target.
		Set<String> entityNames = model.getEntityNames(); 
		for (String entityName: entityNames) {
			Entity entity = model.getEntity(entityName);
			// for every entity in the model check attributes, method_influences, parents, children
			// transform the mergeSet into targetEntity;
			
			// attributes
			Set<Attribute> attributes = entity.getAttributes();
			for (Attribute attribute: attributes) {
				// Attributes are re-pointed in place rather than replaced, so their cardinalities
				// are kept.
				if (mergeEntities.contains(attribute.getEntity())) {
					attribute.setEntity(unity);
				}
			}
			
			// method influences
			Set<Method> methods = entity.getMethods();
			for (Method method: methods) {
				Set<Entity> influenced = method.getInfluenced();
				for (Entity infEntity: influenced) {
					if (mergeEntities.contains(infEntity)) {
						// Each influence on a merged entity is swapped for one on the target. If a
						// method influenced two merged entities, it ends with one influence on the
						// target, assuming influences are held as a set.
						method.removeInfluence(infEntity);
						method.addInfluence(unity);
					}
				}
			}
			
			// entity parents
			Set<Entity> parents = entity.getParents();
			for (Entity parent: parents) {
				if (mergeEntities.contains(parent)) {
					entity.removeParent(parent);
					entity.addParent(unity);
				}
			}
			
			// entity children
			Set<Entity> children = entity.getChildren();
			for (Entity child: children) {
				if (mergeEntities.contains(child)) {
					entity.removeChild(child);
					entity.addChild(unity);
				}
			}
		}
		
		// copy all data from deleted entities to the new one 
		
		for (Entity entity: mergeEntities) {
			// methods
			Set<Method> methods = entity.getMethods();
			for (Method method: methods) {
				unity.addMethod(method);
			}
			// attributes
			Set<Attribute> attributes = entity.getAttributes();
			for (Attribute attribute: attributes) {
				unity.addAttribute(attribute);
			}
			// entity parents
			Set<Entity> parents = entity.getParents();
			for (Entity parent: parents) {
				unity.addParent(parent);
			}
			// entity children
			Set<Entity> children = entity.getChildren();
			for (Entity child: children) {
				unity.addChild(child);
			}
		}
		
		// delete all merged entities
		for (Entity entity: mergeEntities) {
			// Removed by Entity object, not by name. Only the entities collected above are
			// removed, so names in mergeSet that were not found leave nothing behind.
			model.removeEntity(entity);
		}
		
		// Only a READY Updation is logged for the whole merge; the individual relinks are not
		// recorded, so replaying the log through execute cannot rebuild this change.
		sendUpdation(new Updation(Updation.UpdationType.READY));
	}


	
}
