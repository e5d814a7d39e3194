package ucot.model;

import java.util.List;
import java.util.Set;

/**
 * Interface used to edit an {@link AnalyzeModel}.
 *
 */
public interface ModelEditor {

	/**
	 * Removes every entity, leaving an empty model.
	 */
	public void clearModel();
	
	/**
	 * Gets all entities which are present in the model.
	 * 
	 * @return 
	 * 		Set that contains the names of all entities
	 */
	public Set<String> getEntityNames();

	/**
	 * Adds a new entity to model with a name
	 * 
	 * @param name
	 * 		Name of new entity
	 */
	public void addEntity(String name);
	
	/**
	 * Removes an entity with an given name.
	 * 
	 * @param name
	 * 		Name of entity to be removed
	 */
	public void removeEntity(String name);

	
	
	/**
	 * Entity type is a free string with no fixed set of values.
	 */
	public String getEntityType(String entityName);
	public void setEntityType(String entityName, String type);
	/**
	 * Changes the name of an entity.
	 * 
	 * @param oldName
	 * 		Old name of entity that should be changed
	 * @param newName
	 * 		New name of entity
	 */
	public void changeEntityName(String oldName, String newName);
	
	/**
	 * Returns true if and only if an entity that is called like the given string is contained.
	 * @param name
	 * 		Name of entity
	 * @return
	 * 		True if and only if such an entity is contained
	 */
	public boolean containsEntity(String name);
	
	/**
	 * Adds a new parent to an entity.
	 * 
	 * @param name
	 * 		Name of entity to be changed
	 * @param parentName
	 * 		Name of entity that should be the parent
	 */
	public void addParent(String name, String parentName);
	
	/**
	 * Removes a parent from an entity.
	 * 
	 * @param name
	 * 		Name of entity to be changed
	 * @param parentName
	 * 		Name of entity which is the parent and should be removed
	 */
	public void removeParent(String name, String parentName);
	
	/**
	 * Removes all parents from an entity.
	 * 
	 * @param name
	 * 		Name of entity to be changed
	 */
	public void removeAllParents(String name);
	
	/**
	 * Get all parents of an entity.
	 * @param name
	 * 		Name of entity
	 * @return
	 * 		Set containing the names of all parents
	 */
	public Set<String> getParents(String name);
	
	/**
	 * Adds a new child to an entity.
	 * 
	 * @param name
	 * 		Name of entity to be changed
	 * @param childName
	 * 		Name of entity which should become a child
	 */
	public void addChild(String name, String childName);
	
	/**
	 * Removes a child from an entity.
	 * 
	 * @param name
	 * 		Name of entity to be changed
	 * @param childName
	 * 		Name of entity which is a child and should be removed
	 */
	public void removeChild(String name, String childName);
	
	/**
	 * Removes all children from an entity.
	 * 
	 * @param name
	 * 		Name of entity to be changed
	 */
	public void removeAllChildren(String name);
	
	/**
	 * Get all children of an entity.
	 * @param name
	 * 		Name of entity
	 * @return
	 * 		Set containing the names of all children
	 */
	public Set<String> getChildren(String name);
	
	/**
	 * Adds a method to an entity.
	 * @param name
	 * 		Name of entity
	 * @param methodName
	 * 		Name of method
	 */
	public void addMethod(String name, String methodName);
	
	/**
	 * Removes a method from an entity.
	 * @param name
	 * 		Name of entity
	 * @param methodName
	 * 		Name of method that should be removed
	 */
	public void removeMethod(String name, String methodName);
	
	/**
	 * Changes a method of an entity.
	 * @param name
	 * 		Name of entity
	 * @param oldMethodName
	 * 		Old name of method
	 * @param newMethodName
	 * 		New name of method
	 */
	public void changeMethodName(String name, String oldMethodName, String newMethodName);
	
	/**
	 * Returns true if and only if an entity contains a method that is called like the given string.
	 * @param name
	 * 		Name of entity
	 * @param methodName
	 * 		Name of method
	 * @return
	 * 		True if and only if an entity contains a method that is called like the given string
	 */
	public boolean containsMethod(String name, String methodName);
	
	/**
	 * Returns the method names of the given entity.
	 */
	public Set<String> getMethodNames(String entityName);
	
	/**
	 * Returns the names of entities that the given method of the given entity influences.
	 */
	public Set<String> getEntitiesInfluencedByMethod(String entityName, String methodName);
	/**
	 * Records that a method of an entity influences another entity; the third argument names the
	 * influenced entity.
	 */
	public void addEntityInfluenceByMethod(String entityName, String methodName, String influencesEntityName);
	/**
	 * Removes an influence recorded by addEntityInfluenceByMethod.
	 */
	public void removeEntityInfluenceByMethod(String entityName, String methodName, String influencedEntityName);
	
	
	
	/**
	 * Adds an attribute to an entity.
	 * @param name
	 * 		Name of entity to be changed
	 * @param attributeName
	 * 		Name of attribute
	 */
	public void addAttribute(String name, String attributeName);
	
	/**
	 * Removes an attribute from an entity.
	 * @param name
	 * 		Name of entity to be changed
	 * @param attributeName
	 * 		Name of attribute to be removed
	 */
	public void removeAttribute(String name, String attributeName);
	
	/**
	 * Returns true if and only if an entity contains an attribute that is called like the given string.
	 * @param name
	 * 		Name of entity
	 * @param attributeName
	 * 		Name of attribute
	 * @return
	 * 		True if and only if an entity contains an attribute that is called like the given string
	 */
	public boolean containsAttribute(String name, String attributeName);
	
	/**
	 * Cardinality strings of an attribute, for the "from" and "to" ends of the relation it
	 * describes.
	 */
	public String getAttributeFromCardinal(String entityName, String attributeName);
	public String getAttributeToCardinal(String entityName, String attributeName);
	
	/**
	 * Sets the cardinality strings read by the matching getters.
	 */
	public void setAttributeFromCardinal(String entityName, String attributeName, String cardinal);
	public void setAttributeToCardinal(String entityName, String attributeName, String cardinal);
	
	public Set<String> getAttributeNames(String entityName);
	
	/**
	 * Merges the contents of another model into this one.
	 */
	public void merge(AnalyzeModel model);
	
	/**
	 * Returns the recorded list of updations.
	 */
	public List<Updation> getUpdations();
	
	/**
	 * Merges the entities named in the set into the named entity.
	 */
	public void mergeEntity(String entity, Set<String> mergeEntities);
	/**
	 * Undoes the given number of recorded steps.
	 */
	public void stepBack(int steps);
	/**
	 * Applies one updation to the model and reports whether it was applied.
	 */
	public boolean execute(Updation u);
}
