package ucot.model.object;

import edu.stanford.nlp.util.StringUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import ucot.utils.StringTools;

/**
 * A model entity holding attributes, methods and two-way parent/child links. Deleted entities are
 * dropped lazily when these collections are read.
 */
public class Entity implements Serializable {
	public static final long serialVersionUID = 2368572046870269076L;
	
	private Map<String, Attribute> attributes = new HashMap<String, Attribute>();
	private Map<String, Method> methods = new HashMap<String, Method>();
	private Set<Entity> childEntities = new HashSet<Entity>();
	private Set<Entity> parentEntities = new HashSet<Entity>();
	private String name, type;
	
	boolean deleted = false;

	
	public Entity(String name) {
		setName(name);
	}
	
	protected void setName(String name) {
		// Names are stored with the first letter upper-cased, matching
		// ObjectAnalyzeModel.getEntity lookups.
		this.name = StringTools.firstLetterUpcase(name);
	}
	
	/**
	 * Drops attributes whose target entity has been flagged deleted by the model, and keys the
	 * others by their target's current name, which changes on rename and merge.
	 */
	private void updateAttributes() {
		Map<String, Attribute> current = new HashMap<String, Attribute>();
		for(Attribute attribute: attributes.values()) {
			Entity entity = attribute.getEntity();

			if(!entity.deleted)
				current.put(entity.getName(), attribute);
		}
		attributes = current;
	}
	
	public void addAttribute(String name, Attribute attribute) {
		// Keys are capitalized here, in getAttribute and in removeAttribute(String).
		attributes.put(StringUtils.capitalize(name), attribute);
	}
	
	public Attribute getAttribute(String name) {
		updateAttributes();
		return attributes.get(StringUtils.capitalize(name));
	}
	
	public Set<Attribute> getAttributes() {
		updateAttributes();
		
		Set<Attribute> ret = new HashSet<Attribute>();
		ret.addAll(attributes.values());
		return ret;
	}
	
	public void removeAttribute(String name) {
		attributes.remove(StringUtils.capitalize(name));
	}
	
	public void removeAttribute(Attribute toBeRemoved) {
		Iterator<Map.Entry<String, Attribute>> it = attributes.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<String, Attribute> entry = it.next();
			Attribute attribute = entry.getValue();

			if(attribute.equals(toBeRemoved)) {
				it.remove();
			}
		}
	}
	
	public void addAttribute(Attribute attribute) {
		// Keyed by the target entity name, not by an attribute name.
		attributes.put(attribute.getEntity().getName(), attribute);
	}
	
	
	public String getName() {
		return name;
	}
	
	/**
	 * Removes deleted entities from a link set and unlinks this entity from the deleted entity's
	 * side.
	 */
	private void checkEntityCollection(Collection<Entity> col) {
		Iterator<Entity> it = col.iterator();
		while(it.hasNext()) {
			Entity entity = it.next();
			
			if(entity.deleted) {
				it.remove();
				entity.removeChild(this);
			}
		}
	}
	
	public Set<Entity> getParents() {
		checkEntityCollection(parentEntities);
		
		Set<Entity> ret = new HashSet<Entity>();
		ret.addAll(parentEntities);
		return ret;
	}
	
	public Set<Entity> getChildren() {
		checkEntityCollection(childEntities);
		
		Set<Entity> ret = new HashSet<Entity>();
		ret.addAll(childEntities);
		return ret;
	}
	
	public void addParent(Entity entity) {
		if(entity == null) return;
		if(this == entity) return;
		if(entity.deleted) return; 
		
		// Only a newly added link is mirrored, which stops the mutual addChild/addParent calls
		// from recursing forever.
		if(parentEntities.add(entity))
			entity.addChild(this);
	}
	
	public void addChild(Entity entity) {
		if(entity == null) return;
		if(this == entity) return;
		if(entity.deleted) return;
		
		if(childEntities.add(entity))
			entity.addParent(this);  
	}
	
	public void removeParent(Entity entity) {
		if(entity == null) return;
		
		// The reverse call finds the link already gone, so the mutual removal ends after one
		// round.
		if(parentEntities.remove(entity))
			entity.removeChild(this);
	}
	
	public void removeChild(Entity entity) {
		if(entity == null) return;
		
		if(childEntities.remove(entity))
			entity.removeParent(this);
	}
	
	
	
	public Method getMethod(String methodName) {
		// Method keys are lower case, as Method keeps its name.
		return methods.get(methodName.toLowerCase());
	}
	
	public void addMethod(String methodName) {
		Method method = methods.get(methodName.toLowerCase());
		
		if(method == null) {
			method = new Method(methodName);
			methods.put(method.getName(), method);
		}
	}
	
	public void addMethod(Method method) {
		methods.put(method.getName(), method);
	}
	
	public void removeMethod(String methodName) {
		methods.remove(methodName.toLowerCase());
	}
	
	public Set<String> getMethodNames() {
		// Returns the live key set; changes through it affect this entity's methods.
		return methods.keySet();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public Set<Method> getMethods() {
		Set<Method> ret = new HashSet<Method>();
		ret.addAll(methods.values());
		return ret;
	}
}
