package edu.rendanor.solvenor.graph;

import edu.rendanor.solvenor.entity.Article;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The networks of all time slices and their merge: the union of their nodes (by key, in the
 * order they first appear) and of their links. A merged link keeps the slice it first appears in.
 */
public class CitationNetworks {
	/**
	 * Entries may be null; the merge skips them.
	 */
	CitationNetwork[] nets;
	Vector<String> nodes = new Vector<String>();
	/**
	 * A key's position in nodes, which is also its row and column in mat, timed and articles.
	 */
	Map<String, Integer> index = new HashMap<String, Integer>();
	Vector<TimedLink> links = new Vector<TimedLink>();
	float[][] mat;
	int[][] timed;
	Article[] articles;

	public CitationNetworks(CitationNetwork[] nets) {
		this.nets = nets;
	}

	/**
	 * Merges the slices. A link found in several slices gets its strongest weight when strongest
	 * is true, else the weight of the slice it first appears in.
	 */
	public void mergeNetworks(boolean strongest) {
		// The first pass fixes every node's index, so the merged matrices can be sized once.
		for (CitationNetwork net : nets)
			if (net != null && net.labels != null)
				for (String key : net.labels)
					if (!index.containsKey(key)) {
						index.put(key, nodes.size());
						nodes.add(key);
					}
		int n = nodes.size();
		// Until mergeNetworks runs, mat, timed and articles are null.
		mat = new float[n][n];
		timed = new int[n][n];
		articles = new Article[n];
		for (int s = 0; s < nets.length; s++) {
			CitationNetwork net = nets[s];
			if (net == null || net.mat == null)
				continue;
			for (int i = 0; i < net.mat.length; i++) {
				// Each row of a slice needs a label; index already holds every label from the
				// first pass.
				int a = index.get(net.labels.elementAt(i));
				if (articles[a] == null && net.articles != null && i < net.articles.length)
					articles[a] = net.articles[i];
				// Only the upper triangle is read, because the slice matrix is taken as symmetric.
				for (int j = i + 1; j < net.mat.length; j++) {
					float w = net.mat[i][j];
					if (w <= 0)
						continue;
					int b = index.get(net.labels.elementAt(j));
					// Weights of zero or less are skipped above, so a zero here means no earlier
					// slice had this link.
					if (mat[a][b] == 0) {
						links.add(new TimedLink(s, nodes.elementAt(a), nodes.elementAt(b), w));
						// Slices are visited in order, so timed keeps the earliest slice; a later,
						// stronger weight changes only mat.
						timed[a][b] = timed[b][a] = s;
						mat[a][b] = mat[b][a] = w;
					} else if (strongest && w > mat[a][b])
						mat[a][b] = mat[b][a] = w;
				}
			}
		}
	}

	public Vector<String> getMergedNodes() {
		return nodes;
	}

	public Vector<TimedLink> getMergedLinks() {
		return links;
	}

	/** For each link of the merged network, the slice it first appears in. */
	public int[][] getTimed() {
		return timed;
	}

	/**
	 * The articles of the merged nodes, in their order: each from the first slice space that
	 * holds its key, which then also counts the citations that the later slices hold; else from
	 * its network.
	 */
	public Article[] getMergedArticles(Map[] space) {
		// If space is null or no map holds the key, the article set by mergeNetworks stays.
		for (int k = 0; k < nodes.size(); k++) {
			Article first = null;
			for (int s = 0; space != null && s < space.length; s++) {
				Article a = space[s] == null ? null : (Article) space[s].get(nodes.elementAt(k));
				// The same article object in two maps is skipped, so its citations are not added
				// to itself.
				if (a == null || a == first)
					continue;
				// The first map that holds the key supplies the article, and later maps only add
				// citers it lacks. Year keys must parse as integers.
				if (first == null)
					first = articles[k] = a;
				else
					for (Map.Entry<String, Set<String>> e : a.getYearCited().entrySet())
						for (String citer : e.getValue())
							if (first.getYearCited().get(e.getKey()) == null
									|| !first.getYearCited().get(e.getKey()).contains(citer))
								first.addYearCited(Integer.parseInt(e.getKey()), citer);
			}
		}
		return articles;
	}

	/** The merged network with the links of at least the given weight. */
	public CitationNetwork getMergedCitationNetwork(float threshold) {
		int n = nodes.size();
		// A threshold of zero or less keeps every link; with 0.2, a 0.15 link is dropped and a 0.2
		// link stays.
		float[][] m = new float[n][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				if (mat[i][j] >= threshold)
					m[i][j] = mat[i][j];
		// The node list and articles are shared with this object, not copied.
		return new CitationNetwork(m, nodes, articles);
	}
}
