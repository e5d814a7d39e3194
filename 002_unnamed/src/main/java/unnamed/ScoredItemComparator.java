package unnamed;

import it.uniroma1.lcl.jlt.util.ScoredItem;

import java.util.Comparator;

/**
 * Descending score order
 *
 */
@SuppressWarnings("unchecked")
public final class ScoredItemComparator implements Comparator {
	public final int compare(Object o1, Object o2) {
		ScoredItem<String> si1 = (ScoredItem<String>) o1;
		ScoredItem<String> si2 = (ScoredItem<String>) o2;
		
		// Arguments are swapped so higher scores come first. Equal scores fall back to the items'
		// natural order.
		int comp = Double.compare(si2.getScore() ,si1.getScore());
		
		// We break ties alphabetically to stabilize the output
		if (comp == 0)
			return si1.getItem().compareTo(si2.getItem());
		return comp;
	}
}
