/*
 * Writes a rules table with id, rule and confidence columns, then checks that new GraphML(file)
 * writes a directed GraphML file beside it, with ".gml" appended to the name. For each rule, each
 * comma-separated item left of "=>" becomes a source with an edge to the item on the right, and
 * the edge carries the rule's confidence.
 */
package solvenor.io.data.graphml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GraphMLTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void rulesBecomeAGraphMLFileBesideThem() throws Exception {
		File rules = tmp.newFile("rules.tsv");
		// The first rule is quoted and ends in "}"; both are stripped, since only the three names
		// a&b, c and d come out as nodes. The "&" must survive XML escaping.
		Files.write(rules.toPath(), ("id\trule\tconfidence\n1\t\"a&b,c=>d}\"\t0.9\n2\td=>c\t0.5\n")
				.getBytes(StandardCharsets.UTF_8));
		new GraphML(rules);

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(tmp.getRoot(), "rules.tsv.gml"));
		assertEquals("directed", ((Element) doc.getElementsByTagName("graph").item(0)).getAttribute("edgedefault"));
		// The file declares four data keys.
		assertEquals(4, doc.getElementsByTagName("key").getLength());
		NodeList nodes = doc.getElementsByTagName("node");
		assertEquals(3, nodes.getLength());
		// ids follow the sorted names: a&b 0, c 1, d 2
		assertEquals("a&b", ((Element) nodes.item(0)).getElementsByTagName("data").item(0).getTextContent());
		NodeList edges = doc.getElementsByTagName("edge");
		assertEquals(3, edges.getLength()); // one per source of the first rule, one for the second
		Element first = (Element) edges.item(0);
		// The first edge runs from a&b (0) to d (2), and its first data value is the rule's
		// confidence.
		assertEquals("0", first.getAttribute("source"));
		assertEquals("2", first.getAttribute("target"));
		assertEquals("0.9", first.getElementsByTagName("data").item(0).getTextContent());
		Element last = (Element) edges.item(2);
		// The last edge is the second rule, from d (2) to c (1).
		assertEquals("2", last.getAttribute("source"));
		assertEquals("1", last.getAttribute("target"));
	}
}
