/*
 * Keeps a model's entities in a map keyed by normalized name, and tells observers when an update
 * run starts and ends. Removing or replacing an entity marks it deleted instead of unlinking it,
 * and each Entity drops references to deleted entities lazily when it is read. The editor built in
 * the constructor is handed this model.
 */
package ucot.model.object;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import ucot.model.AnalyzeModel;
import ucot.model.ModelEditor;
import ucot.model.Updation;
import ucot.utils.StringTools;

public class ObjectAnalyzeModel extends Observable implements AnalyzeModel, Serializable {
	public static final long serialVersionUID = 8923590437239046L;
	
	private ObjectAnalyzeModelEditor editor;
	private Map<String, Entity> entities = new HashMap<String, Entity>();
	
	public ObjectAnalyzeModel() {
		editor = new ObjectAnalyzeModelEditor(this);
	}
	
	public Entity getEntity(String name) {
		return entities.get(StringTools.firstLetterUpcase(name));
	}
	
	public void removeEntity(String name) {
		Entity entity = entities.remove(StringTools.firstLetterUpcase(name));
		if(entity != null)
			entity.deleted = true;
	}
	
	public void removeEntity(Entity removeEntity) {
		while(entities.values().remove(removeEntity))
			removeEntity.deleted = true;
	}
	
	public Set<String> getEntityNames() {
		return entities.keySet();
	}
	
	public void addEntity(Entity entity) {
		entity.deleted = false;
		
		Entity previous = entities.put(entity.getName(), entity);
		
		if(previous != null && !previous.equals(entity))
			previous.deleted = true;
	}
	
	public void clear() {
		entities.clear();
	}

	public ModelEditor getEditor() {
		return editor;
	}

	public void readySignal() {
		setChanged();
		notifyObservers(new Updation(Updation.UpdationType.READY));
	}

	public void updationStartedSignal() {
		setChanged();
		notifyObservers(new Updation(Updation.UpdationType.MODIFICATION_STARTED));
	}

	@Override
	protected synchronized void setChanged() {
		super.setChanged();
	}
}
