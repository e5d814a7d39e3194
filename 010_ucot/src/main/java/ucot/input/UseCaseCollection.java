package ucot.input;

import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

/**
 * The loaded use cases. Observers are told after each change.
 */
public class UseCaseCollection extends Observable {
	private Vector<UseCase> useCases = new Vector<UseCase>();

	/** Null is ignored, so a use case that failed to read can be passed in directly. */
	public void addUseCase(UseCase useCase) {
		if (useCase == null)
			return;
		useCases.add(useCase);
		// Observers are told only when a use case was added.
		changed();
	}

	public int getUseCaseCount() {
		return useCases.size();
	}

	/** Returns null for an index out of range. */
	public UseCase getUseCase(int index) {
		if (index < 0 || index >= useCases.size())
			return null;
		return useCases.get(index);
	}

	/** The files the use cases came from, each once, in loading order. */
	public List<URL> getURLs() {
		List<URL> urls = new Vector<URL>();
		for (UseCase useCase : useCases) {
			if (useCase.getUrl() != null && !urls.contains(useCase.getUrl()))
				urls.add(useCase.getUrl());
		}
		return urls;
	}

	/** Removes every use case read from the file. */
	public void removeFromUrl(URL url) {
		Iterator<UseCase> it = useCases.iterator();
		while (it.hasNext()) {
			// url must not be null. A use case with no URL is never removed.
			if (url.equals(it.next().getUrl()))
				it.remove();
		}
		// Observers are told even when nothing was removed.
		changed();
	}

	/** Adds every use case of the other collection. */
	public void merge(UseCaseCollection collection) {
		if (collection == null)
			return;
		// The other collection keeps its use cases, so both then hold the same UseCase objects.
		// Only this collection's observers are told.
		useCases.addAll(collection.useCases);
		changed();
	}

	/** Marks every use case as not analyzed, as after the analyze model is emptied. */
	public void markAllUnanalyzed() {
		for (UseCase useCase : useCases)
			useCase.setUseCaseAnalyzed(false);
		changed();
	}

	/**
	 * Links each step that names a subusecase ID to that use case, and marks the use case as a
	 * subusecase. The ID is matched against the use case IDs, then against the names. With
	 * resolveSameFileNamesToOne only use cases of the step's own file are looked at, so a name
	 * that several files use stands for the use case of the same file; otherwise the first match
	 * in the whole collection is taken. Unmatched IDs leave the step without a subusecase.
	 */
	public void resolveSubUseCases(boolean resolveSameFileNamesToOne) {
		for (UseCase useCase : useCases) {
			for (UseCaseStep step : useCase) {
				String id = step.getSubUseCaseId();
				// Blank IDs are skipped, and the ID is trimmed before matching.
				if (id == null || id.trim().length() == 0)
					continue;
				UseCase sub = find(id.trim(), resolveSameFileNamesToOne ? useCase.getUrl() : null);
				// A step that names its own use case is not linked, so no use case becomes its own
				// subusecase.
				if (sub != null && sub != useCase) {
					step.setSubUseCase(sub);
					sub.setAsSubUseCase(true);
				}
			}
		}
		changed();
	}

	private UseCase find(String id, URL url) {
		// Every ID is tried before any name, so an ID match in a later use case wins over a name
		// match in an earlier one.
		for (boolean byName : new boolean[] { false, true }) {
			for (UseCase useCase : useCases) {
				// A null url means the whole collection is searched.
				if (url != null && !url.equals(useCase.getUrl()))
					continue;
				String key = byName ? useCase.getName() : useCase.getUseCaseId();
				// Matching is exact and case-sensitive. A null ID or name never matches, since id
				// is not null.
				if (id.equals(key))
					return useCase;
			}
		}
		return null;
	}

	/** The use cases one after another, as UseCase.toString prints them. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (UseCase useCase : useCases)
			sb.append(useCase).append('\n');
		return sb.toString();
	}

		/**
		 * Observable tells no one unless setChanged comes first.
		 */
		private void changed() {
		setChanged();
		notifyObservers();
	}
}
