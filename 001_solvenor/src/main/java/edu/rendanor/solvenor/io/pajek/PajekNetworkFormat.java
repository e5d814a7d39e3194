/*
 * Reads and writes a plain-text weighted network format. The constructor scans a file up to its
 * arcs section, takes the vertex count from the "*Vertices" line, and fills a label array and a 3D
 * position array by vertex index; the getters and getHashMap then expose those arrays. exportPajek
 * goes the other way: it writes a vertex list from article keys and an arc list from a similarity
 * matrix to a chosen or default file. Labels round-trip through underscores because columns are
 * split on whitespace.
 */
package edu.rendanor.solvenor.io.pajek;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.geom.Point3D;
import edu.rendanor.solvenor.io.filters.NetworkFileFilter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * A parser for the Pajek format for weighted social networks
 */

public class PajekNetworkFormat {
    /**
     * Both arrays are sized from the vertex count and indexed by vertex number minus one; both
     * stay null if no "*Vertices" line is read.
     */
    String[] nodeLabels = null;
    edu.rendanor.solvenor.geom.Point3D[] positions = null;
    /**
     * Stays true unless a vertex line lacks exactly five columns, so a file with no vertex lines
     * also leaves it true.
     */
    boolean PositionsFilled = true;

    public PajekNetworkFormat(File pajekfile) {
        try {
            BufferedReader br = new BufferedReader(new FileReader(pajekfile));
            String line = null;
            int size = 0;
            String[] col = null;
            while ((line = br.readLine()) != null) {
                // Only the vertex section is read; edge lines are never parsed.
                if (line.startsWith("*Arcs"))
                    break;
                if (line.startsWith("*Vertices")) {
                    // The count is the second whitespace-separated token, so "*Vertices      5"
                    // yields five slots.
                    size = Integer.parseInt(line.split("\\s+")[1]);
                    nodeLabels = new String[size];
                    positions = new Point3D[size];
                    continue;
                }
                col = line.trim().split("\\s+");
                // Each vertex line must be id, label, x, y, z. A file written by exportPajek has
                // only id and label, so reading one back stops at its first vertex with no
                // positions stored.
                if (col.length != 5) {
                    JOptionPane.showMessageDialog(null, "No layout information.");
                    PositionsFilled = false;
                    break;
                }
                int id = Integer.parseInt(col[0]) - 1;
                // The quotes that exportPajek puts around a label are dropped.
                nodeLabels[id] = col[1].replaceAll("\"", "").replaceAll("\\_", " ");// turn underscores back into spaces
                double x = Double.parseDouble(col[2]);
                double y = Double.parseDouble(col[3]);
                double z = Double.parseDouble(col[4]);
                positions[id] = new Point3D(x, y, z);
            }
            br.close();

        } catch (IOException ioe) {
            // Read errors are only logged, and the fields keep whatever was filled before the
            // failure.
            System.err.println("Pajek Network Format 51: " + ioe.getMessage());
        }
    }

    /**
     * Each row of mat needs at least mat.length entries, and tops at least that many articles. v
     * and e only name the default file: v=55, e=487 gives v55e487.net under projectHomePath.
     */
    public static void exportPajek(boolean interactive, float[][] mat, Object[] tops, int v, int e, String projectHomePath) {
        int size = mat.length;
        StringBuffer buf = new StringBuffer();
        String newline = "\r\n";
        buf.append("*Vertices      " + size + newline);
        String key = "";
        for (int i = 0; i < size; i++) {
            // Runs of whitespace in a key become one underscore, so each label stays a single
            // column when read back.
            key = ((Article) tops[i]).getKey().replaceAll("\\s+", "_");
            buf.append("     " + (i + 1) + " \"" + key + "\"" + newline);
        }
        buf.append("*Arcs" + newline);
        // Only the upper triangle is scanned, so each pair is written at most once, and only
        // positive entries become arcs. The weight written is 1 minus the matrix value: mat[0][2]
        // = 0.25 gives the line "1 3 0.75".
        for (int i = 0; i < size; i++) {
            for (int j = i + 1; j < size; j++) {
                if (mat[i][j] > 0)
                    buf.append("      " + (i + 1) + "    " + (j + 1) + "    " + (1 - mat[i][j]) + newline);
            }
        }

        try {
            File file = null;
            if (interactive) {
                // prepare file chooser
                JFileChooser jfc = new JFileChooser(projectHomePath);
                jfc.setDialogTitle("Please specify where the network data should be exported:");
                jfc.setFileFilter(new NetworkFileFilter());
                jfc.setSelectedFile(new File(projectHomePath + File.separator + "v" + v + "e" + e + ".net"));
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                // show up a file chooser

                int selection = jfc.showSaveDialog(null);
                // cancel the process if the dialog was cancelled
                if (selection == JFileChooser.CANCEL_OPTION) {
                    // Only a cancel stops here, and then nothing is written.
                    JOptionPane.showMessageDialog(null, "No file specified. Abort!");
                    return;
                }
                // if a file is chosen...
                file = jfc.getSelectedFile();
            } else
                file = new File(projectHomePath + File.separator + "v" + v + "e" + e + ".net");
            // FileWriter replaces any content already in the file.
            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            bw.write(buf.toString());
            bw.flush();
            bw.close();
            if (interactive)
                JOptionPane.showMessageDialog(null, "The network data is exported to " + file.getAbsolutePath());
        } catch (IOException ioe) {
            System.err.println("Pajek Network Format: " + ioe.getMessage());
        }
    }

    @Override
    public String toString() {
        // Returns null until a vertex section has been read.
        if (nodeLabels == null || positions == null)
            return null;
        int size = nodeLabels.length;
        StringBuffer buf = new StringBuffer();
        Point3D p = null;
        for (int i = 0; i < size; i++) {
            p = positions[i];
            // Indices are printed 0-based, one tab-separated line per node.
            buf.append(i + "\t(" + p.x + "," + p.y + "," + p.z + ")\t" + nodeLabels[i] + "\n");
        }
        return buf.toString();
    }

    public boolean ContainsPosition() {
        return PositionsFilled;
    }

    public String[] getNodeLabels() {
        return nodeLabels;
    }

    public Point3D[] getNodePositions() {
        return positions;
    }

    /**
     * Labels become keys, so when two nodes share a label the one with the later index wins.
     */
    public Map<String, Point3D> getHashMap() {
        Map<String, Point3D> hash = new HashMap<String, Point3D>();
        for (int i = 0; i < nodeLabels.length; i++) {
            hash.put(nodeLabels[i], positions[i]);
        }
        return hash;
    }

    public static void main(String[] args) {
        File layoutfile = new File(args.length > 0 ? args[0] : "C:\\SolveNorProjects\\Terrorism-1990-2003\\v55e487.layout").getAbsoluteFile();
        String dir = layoutfile.getParent();
        String name = layoutfile.getName();
        // replaceAll treats ".layout" as a regex whose dot matches any character; a file
        // "net1.layout" maps to "net1plus.net" in the same folder.
        String pajekfile = name.replaceAll(".layout", "plus.net");
        PajekNetworkFormat pajek = new PajekNetworkFormat(new File(dir + File.separator + pajekfile));
        System.err.println(pajek.toString());
        Map<String, Point3D> hash = pajek.getHashMap();
        Iterator<String> it = hash.keySet().iterator();
        while (it.hasNext()) {
            String k = (String) it.next();
            Point3D p = hash.get(k);
            System.err.println(p.x + ", " + p.y + " " + k);
        }
    }
}
