/*
 * Builds a three-article network by hand and runs GraphMLWriter with the project's data home set
 * to a temporary folder. It then checks the H3.xml file written there: each node's name and year,
 * and, for each linked pair, an edge carrying its weight and its value from the timed matrix. The
 * viewer window opened afterwards is disposed, or its HeadlessException is ignored, because the
 * file already exists by then.
 */
package solvenor.io.data.graphml;

import static org.junit.Assert.assertEquals;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.util.project.ProjectInfo;
import edu.rendanor.solvenor.util.project.Signature;

import java.awt.HeadlessException;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GraphMLWriterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesTheNetworkToTheProjectHomeBeforeShowingIt() throws Exception {
		// The keys cover three forms: an author, year and source citation; a phrase marked by the
		// @PHRASE prefix; and a bare name. The assertions below show the phrase node named by the
		// text after the prefix, up to the comma, with year -1 rather than the article's 2003.
		Article[] tops = { new Article(0, 1998, 0, "SMITH J, 1998, J DOC", "SMITH J", "T", "J DOC", "V1", "P1"),
				new Article(1, 2003, 0, "@PHRASEcitation burst, 2003", "X", "T", "CW", "VL", "PG"),
				new Article(2, 2004, 0, "KIM", "KIM", "T", "NATURE", "V3", "P3") };
		Vector<String> labels = new Vector<String>();
		for (Article a : tops)
			labels.add(a.getKey());
		// The weights are symmetric, and only pairs 0-1 (0.25) and 1-2 (0.5) are linked, which
		// gives the two edges expected below.
		float[][] mat = { { 0f, 0.25f, 0f }, { 0.25f, 0f, 0.5f }, { 0f, 0.5f, 0f } };
		// Each linked pair's entry here becomes its edge's second data value; pair 1-2 gives 2.
		int[][] timed = { { 0, 1, 0 }, { 1, 0, 2 }, { 0, 2, 0 } };
		ProjectInfo info = new ProjectInfo();
		// The data home decides where H3.xml is written, so it must be set before the writer runs.
		info.setDataHome(tmp.getRoot());

		// the viewer window that follows needs a display; without one it fails after the file is
		// written (the headless state is not forced here: it would hold for the whole test JVM)
		try {
			new GraphMLWriter(info, new Signature(), new CitationNetwork(mat, labels, tops), timed,
					tops, true);
			// Disposing every window keeps the viewer from staying open in the test JVM.
			for (Window w : Window.getWindows())
				w.dispose();
		} catch (HeadlessException e) {
		}

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(tmp.getRoot(), "H3.xml"));
		NodeList nodes = doc.getElementsByTagName("node");
		assertEquals(Arrays.asList("SMITH", "1998", "citation burst", "-1", "KIM", "2004"),
				Arrays.asList(text(nodes, 0, 0), text(nodes, 0, 1), text(nodes, 1, 0), text(nodes, 1, 1),
						text(nodes, 2, 0), text(nodes, 2, 1)));
		NodeList edges = doc.getElementsByTagName("edge");
		assertEquals(2, edges.getLength());
		// The second edge is pair 1-2, and its data holds the weight 0.5 and the timed value 2.
		Element e = (Element) edges.item(1);
		assertEquals("1", e.getAttribute("source"));
		assertEquals("2", e.getAttribute("target"));
		assertEquals(Arrays.asList("0.5", "2"), Arrays.asList(text(edges, 1, 0), text(edges, 1, 1)));
	}

	/**
	 * Returns the text of the data-th <data> element inside the item-th element of the list.
	 */
	private static String text(NodeList list, int item, int data) {
		return ((Element) list.item(item)).getElementsByTagName("data").item(data).getTextContent();
	}
}
