/*
 * Checks PajekNetworkFormat in both directions. Reading a .net file with positions, it expects
 * labels with underscores turned back into spaces, a map from label to point, and a text dump.
 * Exporting three articles and a symmetric matrix, it expects a file named by its vertex and edge
 * counts that holds the vertex lines and one arc for each nonzero upper-triangle cell.
 */
package edu.rendanor.solvenor.io.pajek;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.geom.Point3D;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PajekNetworkFormatTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsVertexLabelsAndPositions() throws Exception {
		File net = tmp.newFile("v2e1plus.net");
		// The lines end in CRLF. Each vertex line holds a 1-based index, a quoted label and x, y,
		// z.
		Files.write(net.toPath(), ("*Vertices      2\r\n     1 \"SMITH_J,_1998\" 0.1 0.2 0.5\r\n"
				+ "     2 \"LEE_H,_2003\" 0.8 0.3 0.5\r\n*Arcs\r\n      1    2    0.5\r\n").getBytes(StandardCharsets.UTF_8));
		PajekNetworkFormat pajek = new PajekNetworkFormat(net);
		assertTrue(pajek.ContainsPosition());
		assertArrayEquals(new String[] { "SMITH J, 1998", "LEE H, 2003" }, pajek.getNodeLabels());
		Point3D p = pajek.getHashMap().get("LEE H, 2003");
		assertEquals(0.8, p.x, 0);
		assertEquals(0.3, p.y, 0);
		// The dump lists zero-based indexes, each with its coordinates and label, separated by
		// tabs.
		assertEquals("0\t(0.1,0.2,0.5)\tSMITH J, 1998\n1\t(0.8,0.3,0.5)\tLEE H, 2003\n", pajek.toString());
	}

	@Test
	public void exportsVerticesAndUpperTriangleArcs() throws Exception {
		Article[] tops = { new Article(0, 1998, 0, "SMITH J, 1998", "SMITH J", "T", "J DOC", "V1", "P1"),
				new Article(1, 2003, 0, "LEE H, 2003", "LEE H", "T", "CELL", "V2", "P2"),
				new Article(2, 2004, 0, "KIM S, 2004", "KIM S", "T", "NATURE", "V3", "P3") };
		float[][] mat = { { 0f, 0.25f, 0f }, { 0.25f, 0f, 0.5f }, { 0f, 0.5f, 0f } };
		// The output name v3e2.net follows the vertex count 3 and edge count 2 passed here.
		PajekNetworkFormat.exportPajek(false, mat, tops, 3, 2, tmp.getRoot().getPath());
		List<String> lines = Files.readAllLines(new File(tmp.getRoot(), "v3e2.net").toPath());
		assertEquals("*Vertices      3", lines.get(0));
		assertEquals("     1 \"SMITH_J,_1998\"", lines.get(1));
		assertEquals("*Arcs", lines.get(4));
		// The expected arc weights are one minus the matrix values: 1 - 0.25 = 0.75, and 1 - 0.5 =
		// 0.5.
		assertEquals("      1    2    0.75", lines.get(5));
		assertEquals("      2    3    0.5", lines.get(6));
		assertEquals(7, lines.size());
	}
}
