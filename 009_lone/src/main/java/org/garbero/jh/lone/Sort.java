/*
 * Copies each *.w.txt file in trainDir into a subdirectory of outDir named after its group in the
 * id-to-group map. One directory is made per distinct group, in sorted order, and the group "."
 * maps to _unk_grp. Files whose id has no group go to _unk_file.
 */
package org.garbero.jh.lone;

import com.google.common.io.Files;
import com.google.common.io.PatternFilenameFilter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.configuration.ConfigurationException;
import org.garbero.jh.lone.util.Io;
import org.garbero.jh.lone.util.Strings;

public class Sort {

	public static void main(String[] args) throws IOException, ConfigurationException {
		Conf.load(args);
		new Sort().go(Conf.trainDir(), new File(Conf.dataDir(), "sorted"));
	}

	private void go(File inDir, File outDir) throws IOException {
		Map<String, String> id2group = Io.readMap(Conf.id2grpFile());
		Map<String, File> grp2dir = new HashMap<>();
		for(String grp : new TreeSet<>(id2group.values())) {
			System.out.printf("Group: %s%n", grp);
			// The group "." gets the directory _unk_grp.
			File grpDir = new File(outDir, ".".equals(grp) ? "_unk_grp" : grp);
			System.out.println(grpDir+" "+grpDir.mkdirs());
			grp2dir.put(grp, grpDir);
		}

		File unkFileDir = new File(outDir, "_unk_file");
		unkFileDir.mkdirs();

		for(File file : inDir.listFiles(new PatternFilenameFilter(".*\\.w\\.txt"))) {
			// Example: "abc.w.txt" gives the id "abc".
			String id = Strings.removeTail(file.getName(), ".w.txt");
			// An unmapped id gives a null group, and the HashMap returns null for it, so that file
			// falls through to _unk_file.
			File grpDir = grp2dir.get(id2group.get(id));
			if(grpDir == null) {
				grpDir = unkFileDir;
			}
			File toFile = new File(grpDir, file.getName());
			Files.copy(file, toFile);
		}
	}


}
