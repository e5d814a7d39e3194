package net.sf.telvarex.lapd.logs;

import com.puppycrawl.tools.checkstyle.api.FileContents;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.sf.telvarex.lapd.utils.OS;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * This class aims to take care of all operations that are related to logs of
 * reported warnings and snapshots of checked code
 * 
 * Current structure of logs folders : net.sf.telvarex.lapd_logs folder name is
 * in logsPath variable in LogsManager class. Inside a project folder, there are
 * following folders : - min_info folder containing errors and logs * logs
 * folder which contains for each file of the project, a file which contains
 * warnings informations for the checks whose report changed * errors folder
 * which contains a date and time mark for each exception that was caught
 * while checking a file - snapshots folder containing current project files
 * snapshots at check or error time. Files are stored with their package path
 */
public class LogsManager {

	/**
	 * Warnings gathered since the outermost begin-check; cleared only when the nesting depth
	 * returns to zero.
	 */
	private static List<WarningReport> currentLogs = new ArrayList<WarningReport>();

	/**
	 * Nesting depth of begin/end check calls; logs are written only when it drops back to 0.
	 */
	private static int nbCheck = 0;

	private static String logsPath = OS.getSystemPath() + File.separatorChar
			+ "net.sf.telvarex.lapd_logs"; //$NON-NLS-1$

	// Report generation
	public static void reportWarning(String anErr, String anAstType,
			String aName, String aType) {
		WarningReport wr = new WarningReport(anErr, anAstType, aName, aType);
		currentLogs.add(wr);
	}

	// Report builder lifecycle driver ( [begin check]...[end check] )
	public static void warnBeginCheck() {
		// Nested checks only raise the depth, so reports keep accumulating into one batch.
		nbCheck++;
	}

	// Report builder lifecycle driver ( [begin check]...[end check] )
	public static void warnEndCheck(String fileName, String[] fileContents) {
		// An end-check without a matching begin drives the depth negative, and after that logs are
		// never written.
		nbCheck--;
		if (nbCheck == 0) {
			// Only the outermost end-check writes, so a file checked through nested calls yields
			// one block, not one per level.
			makeLogs(fileName, fileContents);
			currentLogs.clear();
		}
	}

	/**
	 * Relative path is taken from just after the first "/project/" segment up to the last dot, so
	 * "/ws/p/src/A.java" in project "p" gives "min_info/logs/src/A_logs.txt". A file name with no
	 * dot, or no matching project, makes substring throw.
	 */
	public static void makeLogs(String fileName, String[] fileContents) {
		String projectName = projectName(fileName);
		String logPath = logsPath + File.separatorChar + projectName;
		String filePath = logPath + File.separatorChar + "min_info" + File.separatorChar //$NON-NLS-1$
				+ "logs" + File.separatorChar //$NON-NLS-1$
				+ fileName.substring(fileName.indexOf(File.separatorChar
						+ projectName + File.separatorChar) + 1, fileName.lastIndexOf(".")) //$NON-NLS-1$
				+ "_logs.txt"; //$NON-NLS-1$

		// Checking if there is differences in errors with last report in the
		// file
		if (checkLogsExistanceAndCompare(filePath)) {
			// Building logs text and writing it in file
			writeLogsInFile(filePath);

			// Building snapshot text and writing it in file
			String snapshotPath = logPath + File.separatorChar + "snapshots" //$NON-NLS-1$
					+ File.separatorChar
					+ fileName.substring(fileName.indexOf(File.separatorChar
							+ projectName + File.separatorChar) + 1, fileName.lastIndexOf(".")) //$NON-NLS-1$
					+ "_snapshots" + fileName.substring(fileName.lastIndexOf(File.separatorChar), fileName.lastIndexOf(".")) //$NON-NLS-1$
					+ "_log_" //$NON-NLS-1$
					+ getDayTime() + ".java"; //$NON-NLS-1$

			// Snapshot is taken only when the log block was written, so snapshots line up with log
			// blocks.
			takeSnapshot(snapshotPath, fileContents);
		}
	}

	/**
	 * Returns true when the current warnings differ from the last block in the file. With no file,
	 * an empty current list writes nothing.
	 */
	public static boolean checkLogsExistanceAndCompare(String filePath) {
		// Recuperation du dernier rapport dans le fichier
		List<WarningReport> lastLogs = extractLastReport(filePath);
		boolean result = false;
		if (lastLogs == null) {
			// First report for a file: write only if there is at least one warning.
			result = (currentLogs.size() != 0);
		} else {
			// Comparaison du rapport courant et des autres pour determiner si
			// le rapport est deja ecrit dans le fichier (si result est false)
			if (lastLogs.size() == currentLogs.size()) {
				// Equal sizes: each current warning must match some earlier one. Duplicates are
				// not counted, so [a,a] against [a,b] counts as unchanged.
				for (WarningReport currentLog : currentLogs) {
					for (WarningReport lastLog : lastLogs) {
						if (lastLog.compareTo(currentLog)) {
							result = true;
						}
					}
					if (!result) {
						// A current warning absent from the last block means the report changed.
						return true;
					} else {
						// Reset for the next current warning, since result doubles as a found
						// flag.
						result = false;
					}
				}
			} else {
				// Meme si la comaraison s'arrete ici, il faut quand meme que
				// ecrire dans le fichier
				result = true;
			}
		}

		// All warnings matched: false, so the same report is not appended again.
		return result;
	}

	public static void writeLogsInFile(String filePath) {
		FileWriter fw = null;
		BufferedWriter writer = null;
		/* create the directory structure if necessary */
		File fileDirectory = new File(filePath.substring(0, filePath
				.lastIndexOf(File.separator)));
		// mkdirs result is ignored; exists() below decides whether to write.
		fileDirectory.mkdirs();

		if (!fileDirectory.exists()) {
			System.out.println("Logs directories can't be created"); //$NON-NLS-1$
		} else {
			try {
				// Append mode keeps earlier blocks; extractLastReport relies on this block format.
				fw = new FileWriter(filePath, true);
				writer = new BufferedWriter(fw);

				// The timestamp line starts with "[", which extractLastReport uses to start a new
				// block.
				writer
						.write(getDayTime()
								+ "\n-----------------------------------------------------------------------------\n"); //$NON-NLS-1$
				for (WarningReport lastLog : currentLogs) {
					writer.write(lastLog.toString() + "\n"); //$NON-NLS-1$
				}
				writer
						.write("-----------------------------------------------------------------------------\n\n"); //$NON-NLS-1$
			} catch (IOException e) {
				/* something went wrong while logging the warning */
				e.printStackTrace();
			} finally {
				try {
					if (writer != null) {
						writer.close();
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}

	public static void takeSnapshot(String snapshotPath, String[] fileContents) {
		FileWriter fw = null;
		BufferedWriter writer = null;
		/* create the directory structure if necessary */
		File fileDirectory = new File(snapshotPath.substring(0, snapshotPath
				.lastIndexOf(File.separator)));
		fileDirectory.mkdirs();

		if (!fileDirectory.exists()) {
			System.out.println("Snapshots directories can't be created"); //$NON-NLS-1$
		} else {
			try {
				fw = new FileWriter(snapshotPath, true);
				writer = new BufferedWriter(fw);

				for (String line : fileContents) {
					writer.write(line + "\n"); //$NON-NLS-1$
				}
			} catch (IOException e) {
				/* something went wrong while saving the file snapshot */
				e.printStackTrace();
			} finally {
				try {
					if (writer != null) {
						writer.close();
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}

	/**
	 * Gives e.g. "[14h05m09s 03-02-2024]". Used in file names too, so two snapshots in one second
	 * append to the same file.
	 */
	public static String getDayTime() {
		Date maDate = new Date();
		SimpleDateFormat dateStandard = new SimpleDateFormat(
				"[HH'h'mm'm'ss's' dd-MM-yyyy]"); //$NON-NLS-1$
		return dateStandard.format(maDate);
	}

	/**
	 * The method extractLastReport gets an existing file, reads it, and outputs
	 * logs lines which are in the last time marked block, in WarningReport class
	 * format
	 * 
	 * @param filePath
	 *            the path of the file to read
	 * @return the list of warnings which are in the last time marked block, or
	 *         null if the file doesn't exist
	 */
	public static List<WarningReport> extractLastReport(String filePath) {
		List<WarningReport> result = null;

		/* Getting the file */
		File file = new File(filePath);
		if (file.exists()) {
			/* file already exists, reading its last block */
			FileReader fr = null;
			BufferedReader reader = null;
			// An existing but unreadable file still yields an empty list rather than null, which
			// counts as a different report.
			result = new ArrayList<WarningReport>();
			try {
				fr = new FileReader(file);
				reader = new BufferedReader(fr);
				String lineText = ""; //$NON-NLS-1$
				List<String> lastLog = new ArrayList<String>();
				while ((lineText = reader.readLine()) != null) {
					// A timestamp line starts a new block, so only the last block's lines survive.
					if (lineText.startsWith("[")) //$NON-NLS-1$
						lastLog.clear();
					if (lineText.startsWith("Error")) //$NON-NLS-1$
						lastLog.add(lineText);
				}
				for (String lineTextLastLog : lastLog) {
					// Splitting "Error : e | AST Type : t | Name : n | Type : y" gives values at
					// odd indexes 1,3,5,7. A value containing " | " or " : " shifts the fields,
					// and missing fields throw.
					String[] parseLine = lineTextLastLog.split("( \\| )|( : )"); //$NON-NLS-1$
					result.add(new WarningReport(parseLine[1], parseLine[3],
							parseLine[5], parseLine[7]));
				}
			} catch (IOException e) {
				/* something went wrong while reading the log file */
				e.printStackTrace();
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}

		return result;
	}

	public static void writeExcptInLog(Exception e, FileContents fileContents) {
		String fileName = fileContents.getFilename();
		FileWriter fw = null;
		BufferedWriter bw = null;
		String projectName = projectName(fileName);
		String errPath = logsPath + File.separatorChar + projectName;

		/* Writing in log file */
		String errLogPath = errPath + File.separatorChar + "min_info" //$NON-NLS-1$
				+ File.separatorChar + "errors"; //$NON-NLS-1$

		/* create the directory structure if necessary */
		File fileDirectory = new File(errLogPath);
		// Errors go to min_info/errors/errLog.txt; the code snapshot goes under snapshots with an
		// "_err_" tag.
		fileDirectory.mkdirs();

		if (!fileDirectory.exists()) {
			System.out.println("Errors directories can't be created"); //$NON-NLS-1$
		} else {
			try {
				String filePath = errLogPath + File.separatorChar
						+ "errLog.txt"; //$NON-NLS-1$
				fw = new FileWriter(filePath, true);
				bw = new BufferedWriter(fw);
				bw.write(getDayTime() + " | " + fileName + "\n----\n"); //$NON-NLS-1$
				// Each stack frame is followed by newline and tab, so frames are indented under
				// the exception line.
				String msg = e.toString() + ": "; //$NON-NLS-1$
				for (StackTraceElement ste : e.getStackTrace()) {
					msg += ste.toString() + "\n\t"; //$NON-NLS-1$
				}
				bw.write(msg);
				bw.write("\n-----------------------------------------------------------------------------\n\n"); //$NON-NLS-1$
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} finally {
				try {
					if (bw != null) {
						bw.close();
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}

		String errSnapshotPath = errPath + File.separatorChar + "snapshots"; //$NON-NLS-1$
		File snapshotDirectory = new File(errSnapshotPath);
		snapshotDirectory.mkdirs();

		if (!snapshotDirectory.exists()) {
			System.out.println("Errors directories can't be created"); //$NON-NLS-1$
		} else {
			String snapshotPath = errSnapshotPath
					+ File.separatorChar
					+ fileName.substring(fileName.indexOf(File.separatorChar
							+ projectName + File.separatorChar) + 1, fileName.lastIndexOf(".")) //$NON-NLS-1$
					+ "_snapshots" + fileName.substring(fileName.lastIndexOf(File.separatorChar), fileName.lastIndexOf(".")) //$NON-NLS-1$
					+ "_err_" //$NON-NLS-1$
					+ getDayTime() + ".java"; //$NON-NLS-1$

			takeSnapshot(snapshotPath, fileContents.getText().toLinesArray());
		}
	}

	public static void takeQuickfixesSnapshot(InputStream fis,
			String path) {
		String projectName = projectName(path);
		String quickfixesPath = logsPath + File.separatorChar + projectName
				+ File.separatorChar + "snapshots" + File.separatorChar //$NON-NLS-1$
				+ path.substring(path.indexOf(File.separatorChar + projectName
						+ File.separatorChar) + 1, path.lastIndexOf(".")) //$NON-NLS-1$
				+ "_snapshots" + path.substring(path.lastIndexOf(File.separatorChar), path.lastIndexOf(".")) //$NON-NLS-1$
				+ "_quickfixes_" //$NON-NLS-1$
				+ getDayTime() + ".java"; //$NON-NLS-1$

		FileWriter fw = null;
		BufferedWriter writer = null;
		BufferedReader bf = null;

		try {
			/* create the directory structure if necessary */
			new File(quickfixesPath).getParentFile().mkdirs();
			fw = new FileWriter(quickfixesPath, true);
			writer = new BufferedWriter(fw);
			// Reads with the platform default charset. The input stream is not closed here, so the
			// caller keeps ownership of it.
			bf = new BufferedReader(new InputStreamReader(fis));
			String lineContent = bf.readLine();
			while (lineContent != null) {
				writer.write(lineContent + "\n"); //$NON-NLS-1$
				lineContent = bf.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	// A method to take project name from file name
public static String projectName(String fileName){
	// Getting projects root; outside Eclipse (Checkstyle on its own) there is no workspace, and
	// so no project
	IProject[] projects;
	try {
		projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
	} catch (IllegalStateException e) {
		projects = new IProject[0];
	}
	String projectName = null;
	String result = null;
	// Tracks the earliest "/name/" match, so with nested or same-named path segments the outermost
	// project wins. Returns null when no project matches.
	int index = fileName.length();
	for (IProject project : projects){
	// Testing if file is in a project
		projectName = project.getName();
		
		String segment = File.separatorChar + projectName + File.separatorChar;
		if ((fileName.contains(segment)) && (fileName.indexOf(segment)<index)){
			result = projectName;
			index = fileName.indexOf(segment);
		}}
		return result;
	}
}
