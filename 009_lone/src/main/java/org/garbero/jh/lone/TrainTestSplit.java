/*
 * Copies each *.w.txt file in dataDir/plain-w into trainDir or testDir, each with probability 0.5.
 * The split sizes therefore vary, and the split differs from run to run.
 */
package org.garbero.jh.lone;

import com.google.common.io.Files;
import com.google.common.io.PatternFilenameFilter;

import java.io.File;
import java.io.IOException;

import org.apache.commons.configuration.ConfigurationException;

public class TrainTestSplit {

	/**
	 * The initializer calls `Conf.dataDir`, so `Conf.load` must run before an instance is
	 * constructed.
	 */
	public final File dataDir =
			new File(Conf.dataDir(), "plain-w");

	public static void main(String[] args) throws IOException, ConfigurationException {
		Conf.load(args);
		new TrainTestSplit().go();
	}


	private void go() throws IOException {
		Conf.testDir().mkdirs();
		Conf.trainDir().mkdirs();
		for(File file : dataDir.listFiles(new PatternFilenameFilter(".*\\.w\\.txt"))) {
			File toDir = Math.random() < 0.5 ? Conf.trainDir() : Conf.testDir();
			File toFile = new File(toDir, file.getName());
			System.out.println(toFile);
			Files.copy(file, toFile);
		}
	}



}
