/*
 * Turns Persian text into dependency-parsed CoNLL rows by chaining normalizing, tokenizing, POS
 * tagging, lemmatizing, conversion to tab-separated rows and a Stanford ensemble parse over three
 * base models. parseFileFull runs the chain file to file through fixed intermediate names, while
 * the string entry points write random-named files under "temp/" and read the parse back. An
 * "id/id/NUM" line placed before a sentence becomes a senID feature on its rows, is removed before
 * the ensemble runs, and is attached again to the parsed rows by sentence position. Every parse
 * reuses fixed working file names in the model directory and clears them before and after the run,
 * so parses must not overlap.
 */
package ir.ac.mitaro.qqa.nlp;

import edu.stanford.nlp.parser.ensemble.Ensemble;

import ir.ac.mitaro.qqa.gate.nlp.Normalizer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.RandomStringUtils;

public class DependencyParser {

	private static List<String> Verb_patt_dic = new ArrayList<String>();
	public static String A = null;
	/**
	 * Instance helpers for the private string and file steps; the static pipelines build their own
	 * normalizer, tokenizer and tagger instead.
	 */
	public PersianPOSTagger tagger;
	public AdvancedTokenizer tokenizer = null;
	public Normalizer normalizer = null;

	/**
	 * When true, Persian_Ensemble_Dependency adds a word cluster id to each token's features
	 * before parsing and strips any wcID part from the parsed rows.
	 */
	static boolean useWordClustering = true;

	/**
	 * Inside a sentence id, each run of these ten zeros that is neither at the start nor at the
	 * end is turned back into "_", e.g. "a0000000000b" becomes "a_b".
	 */
	private static final String _underlineSubstitute = "0000000000";
	/**
	 * Matches a whole id line whose two parts are equal, e.g. "001/001/NUM"; the backreference
	 * rejects "001/002/NUM", and only lowercase letters, digits and "_" are allowed.
	 */
	private static final Pattern _patternQuestionLine = Pattern.compile("^([0-9a-z_]+)/\\1/NUM\\s*$");

	public DependencyParser() {

		tagger = new PersianPOSTagger();
		tokenizer = new AdvancedTokenizer();
		normalizer = new Normalizer();

	}

	/**
	 * Writes Text as UTF-8, replacing any existing file; errors are only printed, so callers go on
	 * even when nothing was written.
	 */
	private static void Save(String path, String Text) {
		File file1 = new File(path);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file1);
			OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");
			out.append(Text);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String Persian_normalizer(String text) {
		return normalizer.Normalize(text).trim();

	}

	private String Persian_tokenizer(String text) {
		return tokenizer.tokenize(text).trim();
	}

	/**
	 * Turns space-separated "word/TAG" items into "word/lemma/TAG " items, looking each word up in
	 * the morphological analyzer and falling back to the word itself when the lookup throws or
	 * returns an empty lemma.
	 */
	private static String Persian_Lemm(String text) {
		int ll = 0;
		String Lemm = "";
		MorphologicalAnalyzer PL = new MorphologicalAnalyzer();
		String Result = "";
		for (String Item : text.split(" ")) {

			// Items without a slash are copied with no trailing space; when callers join lines
			// with " \r\n", the break ends up at the front of the next item's word part, so line
			// structure survives.
			if (Item.contains("/")) {
				String T = Item.split("/")[0];
				// An empty word part, as in a slash tagged "//PUNC", is written as "-/-/PUNC" so
				// the item still has three slash-separated fields.
				if (T.contentEquals("")) {
					Result = Result + "-/-/PUNC ";
				} else {
					ll++;
					try {
						Lemm = PL.getLemma(T);
					} catch (Exception e) {
						Lemm = "";
					}
					// The lemma copy of the word has line breaks removed while the word column
					// keeps them, e.g. "\r\nX/N_SING" with no lemma gives "\r\nX/X/N_SING ".
					if (Lemm.equals("")) {
						Result = Result + Item.split("/")[0] + "/" + T.replace("\r\n", "")
								+ "/" + Item.split("/")[1] + " ";
					} else
						Result = Result + Item.split("/")[0] + "/" + Lemm + "/" + Item.split("/")[1] + " ";
				}
			} else {
				Result = Result + Item;
			}
		}
		return Result;
	}

	/**
	 * Builds CoNLL rows (index, word, lemma, coarse POS, fine POS, features) from a list where
	 * each element is either an id line or a sentence of "word/lemma/TAG" items; rows end with
	 * "\r\n" and each sentence ends with a blank line.
	 */
	private static String Persian_Sentense_To_Conll(ArrayList<String> Sentense) {

		// Holds the id of the latest id line and is never cleared, so it tags every following
		// sentence until another id line replaces it.
		String sentId = "";
		String extraSenId = "";
		int Number = 1, ll = 0, cc = 0;
		String Lines = "";
		boolean isNegative = false;

		for (String Item : Sentense) {
			final Matcher matcher = _patternQuestionLine.matcher(Item);
			if (matcher.find()) {
				sentId = matcher.group(1).trim();
				// Works from the last match backwards and stops at a run at the start or end of
				// the id, so such runs stay as zeros.
				int position = sentId.lastIndexOf(_underlineSubstitute);
				while (position != -1 && position != 0 && position != sentId.length() - _underlineSubstitute.length()) {
					sentId = sentId.substring(0, position) + "_" + sentId.substring(position + _underlineSubstitute.length());
					position = sentId.lastIndexOf(_underlineSubstitute);
				}
				continue;
			}

			ll++;
			cc = 0;
			// Elements of length 0 or 1 produce no rows and no sentence break.
			if (Item.length() > 1) {
				// Row numbering restarts at 1 for each sentence.
				Number = 1;
				for (String item1 : Item.trim().split(" ")) {

					List<String> POS = null;
					List<String> H = null;
					if (item1.contentEquals("/")) {
						item1 = "-";
					}
					H = Arrays.asList(item1.split("/"));
					if (H.size() < 3) {
						System.out.println("Error in breaking word: " + item1);
					}
					// The tag splits on "_" into parts whose first part is the coarse POS, e.g.
					// "V_PA_3_SING" gives V, PA, 3, SING.
					POS = Arrays.asList(H.get(2).split("_"));
					cc++;
					// Nouns: "N_INFI" gets fine POS INFI and number PLUR when the word matches the
					// suffix pattern, else SING; "N_X" gets number=X; a bare "N" gets number=SING.
					if (POS.get(0).equals("N")) {

						if (POS.size() == 2) {
							if (POS.get(1).equals("INFI")) {

								String num = "SING";
								if (H.get(0).matches(".*\u0647\u0627\u06cc?$"))
									num = "PLUR";
								Lines = Lines + Number + "\t" + H.get(0)
										+ "\t" + H.get(1)
										+ "\t" + POS.get(0)
										+ "\t" + "INFI"
										+ "\t" + "number=" + num;
							} else {
								Lines = Lines + Number + "\t" + H.get(0)
										+ "\t" + H.get(1)
										+ "\t" + POS.get(0)
										+ "\t" + POS.get(0)
										+ "\t" + "number=" + POS.get(1);
							}
						} else
							Lines = Lines + Number + "\t" + H.get(0)
									+ "\t" + H.get(1)
									+ "\t" + POS.get(0)
									+ "\t" + POS.get(0)
									+ "\t" + "number=SING";
					} else if (POS.get(0).equals("PR")) {
						// Pronouns: "PR" has no features, a second part INTG becomes the fine POS
						// (checked before the part count), "PR_X" gives number=X and longer tags
						// give person=X|number=Y.
						if (POS.size() == 1) {
							Lines = Lines + Number + "\t" + H.get(0)
									+ "\t" + H.get(1)
									+ "\t" + POS.get(0)
									+ "\t" + POS.get(0)
									+ "\t" + "_";
						} else if (POS.get(1).equals("INTG"))
							Lines = Lines + Number + "\t" + H.get(0)
									+ "\t" + H.get(1)
									+ "\t" + POS.get(0)
									+ "\t" + POS.get(1)
									+ "\t" + "_";
						else if (POS.size() == 2) {
							Lines = Lines + Number + "\t" + H.get(0)
									+ "\t" + H.get(1)
									+ "\t" + POS.get(0)
									+ "\t" + POS.get(0)
									+ "\t" + "number=" + POS.get(1);
						} else {

							Lines = Lines + Number + "\t" + H.get(0)
									+ "\t" + H.get(1)
									+ "\t" + POS.get(0)
									+ "\t" + POS.get(0)
									+ "\t" + "person=" + POS.get(1) + "|" + "number=" + POS.get(2);
						}
					} else if (POS.get(0).equals("ADV") || POS.get(0).equals("ADJ")) {
						// Adverbs and adjectives take the second tag part, if any, as fine POS and
						// never carry features.
						if (POS.size() == 1

							)

						{

							Lines = Lines + Number + "\t" + H.get(0) + "\t" + H.get(1)
									+ "\t" + POS.get(0)
									+ "\t" + POS.get(0)
									+ "\t" + "_";

						} else
							Lines = Lines + Number + "\t" + H.get(0) + "\t" + H.get(1)
									+ "\t" + POS.get(0)
									+ "\t" + POS.get(1)
									+ "\t" + "_";
					} else if (POS.get(0).equals("V")) {
						// A final NEG part marks a negative verb, which appends "_NEG" to the tma
						// value; Persian_Ensemble_Dependency strips it again before parsing.
						isNegative = POS.get(POS.size() - 1).contentEquals("NEG");
						// A verb tag needs at least two parts, since the second part is read here
						// unconditionally.
						if (POS.get(1).equals("MODL")) {

							if (POS.size() == 2)
								Lines = Lines + Number + "\t" + H.get(0) + "\t" + H.get(1)
										+ "\t" + POS.get(0)
										+ "\t" + POS.get(1)
										+ "\t" + "_";
							else {
								if (!(isNegative))
									Lines = Lines + Number + "\t" + H.get(0) + "\t" + H.get(1)
											+ "\t" + POS.get(0)
											+ "\t" + POS.get(1)
											+ "\t" + "tma=" + POS.get(2);
								else
									Lines = Lines + Number + "\t" + H.get(0) + "\t" + H.get(1)
											+ "\t" + POS.get(0)
											+ "\t" + POS.get(1)
											+ "\t" + "tma=" + POS.get(2) + "_NEG";
							}
						} else {
							// Three-part verb tags give number and tma, e.g. "V_PA_SING" gives
							// "number=SING|tma=PA"; longer tags also give person, e.g.
							// "V_PA_3_SING" gives "person=3|number=SING|tma=PA".
							if (POS.size() == 3)

							{
								if (!(isNegative))
									Lines = Lines + Number + "\t" + H.get(0) + "\t" + H.get(1)
											+ "\t" + POS.get(0)
											+ "\t" + POS.get(0)
											+ "\t" + "number=" + POS.get(2) + "|" + "tma=" + POS.get(1);
								else
									Lines = Lines + Number + "\t" + H.get(0) + "\t" + H.get(1)
											+ "\t" + POS.get(0)
											+ "\t" + POS.get(0)
											+ "\t" + "number=" + POS.get(2) + "|" + "tma=" + POS.get(1) + "_NEG";
							} else {
								if (!(isNegative))
									Lines = Lines + Number + "\t" + H.get(0) + "\t" + H.get(1)
											+ "\t" + POS.get(0)
											+ "\t" + POS.get(0)
											+ "\t" + "person=" + POS.get(2) + "|" + "number=" + POS.get(3) + "|"
											+ "tma=" + POS.get(1);
								else
									Lines = Lines + Number + "\t" + H.get(0) + "\t" + H.get(1)
											+ "\t" + POS.get(0)
											+ "\t" + POS.get(0)
											+ "\t" + "person=" + POS.get(2) + "|" + "number=" + POS.get(3) + "|"
											+ "tma=" + POS.get(1) + "_NEG";
							}
						}
					} else {
						// Any other tag uses its first part as both coarse and fine POS, with no
						// features.
						Lines = Lines + Number + "\t" + H.get(0)
								+ "\t" + H.get(1)
								+ "\t" + POS.get(0)
								+ "\t" + POS.get(0)
								+ "\t" + "_";
					}
					// The id replaces a bare "_" feature column or is joined with "|", e.g. "_"
					// becomes "senID=001" and "number=SING" becomes "number=SING|senID=001".
					if (!sentId.isEmpty()) {
						if (Lines.endsWith("_"))
							Lines = Lines.substring(0, Lines.length() - 1);
						else
							Lines += "|";
						Lines += "senID=" + sentId;
					}
					Lines = Lines + "\r\n";
					Number++;
				}

				Lines += "\r\n";
			}
		}
		// Cuts the final "\r\n\r\n", so the last row has no line break; this needs at least one
		// row, since an empty result is shorter than four characters.
		Lines = Lines.substring(0, Lines.length() - 4);
		return Lines;
	}

	private String Persian_POS(String text) {
		return "";
	}

	/**
	 * Splits on one fixed tagged item, which is dropped; each remaining piece, possibly empty,
	 * becomes one sentence.
	 */
	private ArrayList<String> Persian_Sentense_Detection(String text) {
		ArrayList<String> Sen = new ArrayList<String>();
		for (String item : text.split("\u06e9/\u06e9/N_SING")) {
			Sen.add(item);
		}

		return Sen;
	}

	private static String ToPersian(String Text) {

		return Text;
	}

	//Normalize Texts

	private void Persian_normalizer(String InputFileName, String OutputFileName) {
		BufferedReader br1 = null;
		String Line, Text = "";
		try {

			FileInputStream stream1 = new FileInputStream(InputFileName);
			br1 = new BufferedReader(new InputStreamReader(stream1, "UTF-8"));
			Line = "";
			Line = br1.readLine();

			while (Line != null) {
				// Lines are rejoined with " \r\n", so a space precedes every break in the text
				// given to the normalizer.
				Text = Text + Line + " \r\n";

				Line = br1.readLine();
			}
			br1.close();
			Save(OutputFileName, Persian_normalizer(Text).trim());

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//Tokenize Normalized Text
	private void Persian_tokenizer(String InputFileName, String OutputFileName) {
		BufferedReader br1 = null;
		try {

			FileInputStream stream1 = new FileInputStream(InputFileName);
			br1 = new BufferedReader(new InputStreamReader(stream1, "UTF-8"));
			String Line = br1.readLine();
			String Text = "";

			while (Line != null) {
				if (Line.trim().contentEquals("")) {
					// skip blank lines
					Line = br1.readLine();
				} else {

					// Only non-blank lines reach the tokenizer, each followed by "\r\n".
					Text = Text + Line + "\r\n";
					Line = br1.readLine();
				}
			}

			Save(OutputFileName, Persian_tokenizer(Text));
			br1.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	//fix Pahse
	private void Persian_Ghalatiab(String InputFileName, String OutputFileName) {
		BufferedReader br1 = null;
		try {

			FileInputStream stream1 = new FileInputStream(InputFileName);
			br1 = new BufferedReader(new InputStreamReader(stream1, "UTF-8"));
			String Line = br1.readLine();
			String Text = "";

			while (Line != null) {
				Text = Text + Line + "\r\n";
				Line = br1.readLine();
			}

			// Unlike Persian_tokenizer, blank lines are kept and the tokenizer output is saved
			// untrimmed.
			Save(OutputFileName, tokenizer.tokenize(Text));
			br1.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//Standard Pahse
	private void Persian_Virastkar(String InputFileName, String OutputFileName) {
		BufferedReader br1 = null;
		try {
			// Replaces the shared tokenizer field with a fresh instance before tokenizing.
			tokenizer = new AdvancedTokenizer();
			FileInputStream stream1 = new FileInputStream(InputFileName);
			br1 = new BufferedReader(new InputStreamReader(stream1, "UTF-8"));
			String Line = br1.readLine();
			String Text = "";

			while (Line != null) {
				Text = Text + Line + "\r\n";
				Line = br1.readLine();
			}
			String Result = "";
			tokenizer.tokenize(Text);
			// Each tokenized line is trimmed and given its own "\r\n" ending.
			for (String item : tokenizer.tokenize(Text).split("\r\n")) {
				Result += item.trim() + "\r\n";

			}
			Save(OutputFileName, Result);
			br1.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	//Lemmatizer
	private void Persian_Lemm(String InputFileName, String OutputFileName) {
		BufferedReader br1 = null;
		try {

			FileInputStream stream1 = new FileInputStream(InputFileName);
			br1 = new BufferedReader(new InputStreamReader(stream1, "UTF-8"));
			String Line = br1.readLine();
			String Text = "";

			while (Line != null) {
				// The " \r\n" join puts each break at the front of the next space-separated item,
				// which Persian_Lemm keeps in the word column.
				Text = Text + Line + " \r\n";
				Line = br1.readLine();
			}

			Save(OutputFileName, Persian_Lemm(Text));
			br1.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//Change to format Conll
	private void Persian_Sentense_To_Conll(String InputFileName, String OutputFileName) {
		BufferedReader br1 = null;
		try {
			// Each file line becomes one list element, so an id line and its sentence must sit on
			// separate lines.
			ArrayList<String> Line = new ArrayList<String>();
			FileInputStream stream1 = new FileInputStream(InputFileName);
			br1 = new BufferedReader(new InputStreamReader(stream1, "UTF-8"));
			String Line1 = br1.readLine();

			while (Line1 != null) {

				Line.add(Line1);
				Line1 = br1.readLine();
			}
			Save(OutputFileName, Persian_Sentense_To_Conll(Line));
			br1.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//Boundry Sentences
	private void Persian_Sentense_Detection(String InputFileName, String OutputFileName) {
		BufferedReader br1 = null;
		try {

			FileInputStream stream1 = new FileInputStream(InputFileName);
			br1 = new BufferedReader(new InputStreamReader(stream1, "UTF-8"));
			String Line = br1.readLine();
			String Text = "";

			while (Line != null) {
				// Lines are joined with no separator, so only the marker decides where sentences
				// split.
				Text = Text + Line;
				Line = br1.readLine();
			}
			String Result = "";

			for (String item : Persian_Sentense_Detection(Text)) {
				Result = Result + item + "\r\n";
			}
			Save(OutputFileName, Result);
			br1.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//POS Tagging
	private void Persian_POS(String InputFileName, String OutputFileName) {

		// Delegates to the tagger's file form.
		tagger.tagSentence(InputFileName, OutputFileName);
	}

	private void Persian_Dependency(String InputFileName_WithConllformat, String OutputFileName) {
		try {

			new File(".").getCanonicalPath();

			// Runs the external parser as a separate process with the "questions.mco" model,
			// resolved against the working directory; exec starts the process and returns without
			// waiting, and the returned Process is discarded.
			Runtime.getRuntime().exec(new String[] { "java", "-jar", "maltparser-1.7.2.jar", "-c", "questions.mco", "-i", InputFileName_WithConllformat, "-o", OutputFileName, "-m", "parse", "-l", "liblinear" });

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses a CoNLL file with the ensemble: copies it to a temp corpus without senID and NEG
	 * marks, runs three base models, then writes the parsed rows to OutputFileName with each
	 * sentence's senID restored.
	 */
	private static void Persian_Ensemble_Dependency(String InputFileName_WithConllformat, String OutputFileName) {
		try {
			String currentDir = new File(".").getCanonicalPath();

			if (!currentDir.endsWith(File.separator))
				currentDir += File.separator;

			// The temp corpus sits under "temp/" relative to the working directory, with eight
			// random alphanumerics in its name; it is opened below in append mode.
			String fileInput_WithConllformat = "temp/" + RandomStringUtils.randomAlphanumeric(8) + ".conll";
			currentDir += "model" + File.separator;
			String fileOutput = currentDir + "persian.persian-ensemble";
			// Clears leftovers from any earlier run, since the ensemble output and base model
			// files have fixed names in the model directory.
			removeExtraFiles(currentDir, fileInput_WithConllformat, fileOutput);
			List<String> senIDs = new LinkedList<String>();

			try (final BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(InputFileName_WithConllformat), "UTF8"));
				final Writer writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(fileInput_WithConllformat, true), "UTF-8"));) {
				String senID = "";
				String line;
				while ((line = br.readLine()) != null) {
					// A blank line ends a sentence and clears senID, so the first row of the next
					// sentence supplies its id.
					if (line.trim().length() == 0) {
						writer.write("\n");
						senID = "";
						continue;
					}
					final String[] split = line.split("\t");
					final int id = Integer.parseInt(split[0]);
					final String lexeme = split[1];
					final String lemma = split[2];
					final String cpos = split[3];
					final String fpos = split[4];
					String feat = split[5].replace("_NEG", "");
					// senIDs gets ids in reading order (an empty string when getSenID finds none);
					// the output pass pairs them with parsed sentences by position.
					if (senID.equals("")) {
						senID = getSenID(feat);
						senIDs.add(senID);
					}
					// Drops the senID feature: after another feature, or standing alone.
					int ind = feat.lastIndexOf("|senID=");
					if (ind != -1) {
						feat = feat.substring(0, ind);
					} else if (feat.startsWith("senID="))
						feat = "_";
					// Each token gets its cluster id from a map fetched again through
					// WordClustering.GetList(15); an empty id leaves the features unchanged, and
					// otherwise it replaces "_" or is appended after "|".
					if (useWordClustering) {

						final HashMap<String, String> map = WordClustering.GetList(15);
						final String SVC = WordClustering.getClusterID(map, lexeme);
						if (SVC.length() != 0) {
							if (feat.equals("_"))
								feat = SVC;
							else
								feat += "|" + SVC;
						}
					}
					// Head and relation columns get 0 and ROOT placeholders; the parsed head and
					// relation are read from the ensemble output below.
					writer.write(id + "\t" + lexeme + "\t" + lemma + "\t" + cpos + "\t" + fpos + "\t" + feat + "\t" + 0 + "\t" + "ROOT\t_\t_\n");
				}
				// Ends the last sentence with a blank line, because the converter's output ends
				// without one.
				writer.write("\n");

			}

			String[] args;
			// A test run on the temp corpus that combines three named base models with the attardi
			// reparse algorithm, keeping models and working files in the model directory and
			// evaluating on one thread.
			args = new String[]{"--run", "test", "--testCorpus", fileInput_WithConllformat, "--baseModelNames", "covnonproj-ltr,nivrestandard-rtl+PP,stacklazy-ltr", "--outputPrefix", "persian",
					"--modelName", "persian",
					"--reparseAlgorithm", "attardi", "--modelDirectory", currentDir, "--workingDirectory", currentDir, "--multiThreadEval", false + ""};
			final Ensemble ensemble = new Ensemble(args);
			ensemble.run();
			try (final BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fileOutput), "UTF8"));
				final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(OutputFileName), "UTF-8"));) {
				String line;
				int index = 0;
				String senID = "";
				// Starts with the first recorded id; each blank line in the parsed file moves to
				// the next one, and past the end of the list the last id stays in use.
				if (senIDs.size() > 0)
					senID = senIDs.get(0);
				while ((line = br.readLine()) != null) {
					if (line.trim().length() == 0) {
						writer.write("\n");
						index++;
						if (index < senIDs.size())
							senID = senIDs.get(index);
						continue;
					}
					final String[] split = line.split("\t");
					final int id = Integer.parseInt(split[0]);
					final String lexeme = split[1];
					final String lemma = split[2];
					final String cpos = split[3];
					final String fpos = split[4];
					String feat = split[5];
					final int head = Integer.parseInt(split[6]);
					final String dependency = split[7];
					// Drops every "|"-separated part starting with "wcID", leaving "_" if nothing
					// remains, e.g. "a|wcIDx|b" becomes "a|b".
					if (feat.contains("wcID")) {
						String[] parts = feat.split("[|]");
						final StringBuilder sb = new StringBuilder();
						for (final String p : parts) {
							if (!p.startsWith("wcID")) {
								if (sb.length() > 0)
									sb.append("|");
								sb.append(p);
							}
						}
						if (sb.length() > 0)
							feat = sb.toString();
						else
							feat = "_";
					}
					// A sentence with no id (parseFileFull) keeps its features as they are.
					if (!senID.isEmpty())
						feat = feat.equals("_") ? senID : feat + "|" + senID;

					writer.write(id + "\t" + lexeme + "\t" + lemma + "\t" + cpos + "\t" + fpos + "\t" + feat + "\t" + head + "\t" + dependency + "\t_\t_\n");
				}
				writer.write("\n");
			}
			// Removes the temp corpus and the model directory's working files again once the
			// result is written.
			removeExtraFiles(currentDir, fileInput_WithConllformat, fileOutput);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the temp corpus, the ensemble output, each base model's output, its .mco file and
	 * then its directory; File.delete just returns false for a missing file or non-empty
	 * directory, so each file goes before its directory.
	 */
	private static void removeExtraFiles(String currentDir, String fileInput_WithConllformat, String fileOutput) {
		new File(fileInput_WithConllformat).delete();
		new File(fileOutput).delete();
		new File(currentDir + "persian.persian-covnonproj-ltr").delete();
		new File(currentDir + "persian.persian-nivrestandard-rtl+PP").delete();
		new File(currentDir + "persian.persian-stacklazy-ltr").delete();
		new File(currentDir + File.separator + "covnonproj-ltr" + File.separator + "persian-covnonproj-ltr.mco").delete();
		new File(currentDir + File.separator + "covnonproj-ltr").delete();
		new File(currentDir + File.separator + "nivrestandard-rtl+PP" + File.separator + "persian-nivrestandard-rtl+PP.mco").delete();
		new File(currentDir + File.separator + "nivrestandard-rtl+PP").delete();
		new File(currentDir + File.separator + "stacklazy-ltr" + File.separator + "persian-stacklazy-ltr.mco").delete();
		new File(currentDir + File.separator + "stacklazy-ltr").delete();
	}

	/**
	 * Returns the whole first "|"-separated part starting with "senID=", prefix included, e.g.
	 * "number=SING|senID=001" gives "senID=001"; returns "" when none matches.
	 */
	private static String getSenID(String feats) {
		String[] parts = feats.split("[|]");
		String res = "";
		for (final String part : parts) {
			if (part.startsWith("senID=")) {
				res = part;
				break;
			}
		}
		return res;
	}

	/**
	 * Runs the full chain on a file, writing source.norm+, source.token+, source.pos+,
	 * source.lem+, source.sen+ and finally source.conll into the input's directory whatever the
	 * input's name; each step reads the previous step's file, and no id line is added.
	 */
	public static void parseFileFull(String input) {
		String path = FilenameUtils.getFullPathNoEndSeparator(input) + File.separator;
		String file = FilenameUtils.getName(input);

		DependencyParser Parser = new DependencyParser();
		Normalizer normalizer = new Normalizer();
		AdvancedTokenizer tokenizer = new AdvancedTokenizer();
		PersianPOSTagger tagger = new PersianPOSTagger();
		normalizer.Normalize(path + file, path + "source" + ".norm+");
		tokenizer.tokenize(path + "source" + ".norm+", path + "source" + ".token+");
		tagger.tagSentence(path + "source" + ".token+", path + "source" + ".pos+");
		Parser.Persian_Lemm(path + "source" + ".pos+", path + "source" + ".lem+");
		Parser.Persian_Sentense_To_Conll(path + "source" + ".lem+", path + "source" + ".sen+");
		Persian_Ensemble_Dependency(path + "source" + ".sen+", path + "source" + ".conll");

	}

	/**
	 * Uses "000" as the sentence id.
	 */
	public static String parseSentenceFull(String sentence) {
		return parseSentenceFull(sentence, "000");
	}

	/**
	 * Runs the full chain on one sentence in memory, then parses it through temp files and returns
	 * the trimmed CoNLL text, or "" when reading the result fails.
	 */
	public static String parseSentenceFull(String sentence, String id) {
		ArrayList<String> Line = new ArrayList<String>();
		Normalizer normalizer = new Normalizer();
		AdvancedTokenizer tokenizer = new AdvancedTokenizer();
		PersianPOSTagger tagger = new PersianPOSTagger();
		String normalSentence = normalizer.Normalize(sentence);
		String tokenizedSentence = tokenizer.tokenize(normalSentence);
		String posSentence = tagger.tagSentence(tokenizedSentence);
		String LemmSentence = Persian_Lemm(posSentence);

		// The id line comes first so the converter tags every row with this id; an id with
		// characters outside [0-9a-z_] does not match the id pattern and is converted as a
		// sentence instead.
		Line.add(id + "/" + id + "/" + "NUM");
		Line.add(LemmSentence);

		String conllLine = Persian_Sentense_To_Conll(Line);
		String fileInput = "temp/" + RandomStringUtils.randomAlphanumeric(8) + ".conll";
		String fileOutput = "temp/" + RandomStringUtils.randomAlphanumeric(8) + ".conll";

		Save(fileInput, conllLine);

		Persian_Ensemble_Dependency(fileInput, fileOutput);

		// read from file.
		String line = "";
		String buffer = "";
		try {
			BufferedReader br = new BufferedReader(new FileReader(fileOutput));

			while ((line = br.readLine()) != null) {
				buffer += line + "\r\n";
			}
			br.close();
		} catch (IOException e) {
		}

		return buffer.trim();
	}

	/**
	 * Takes a sentence already in space-separated "word/lemma/TAG" form, skips normalizing,
	 * tagging and lemmatizing, and returns the parsed output file, or null if it was not created.
	 */
	private static File parseSentenceCookedToFile(String sentence, String id) {
		ArrayList<String> lines = new ArrayList<String>();

		lines.add(id + "/" + id + "/" + "NUM");

		lines.add(sentence);

		String conllLine = Persian_Sentense_To_Conll(lines);
		String fileInput = "temp/" + RandomStringUtils.randomAlphanumeric(8) + ".conll";
		String fileOutput = "temp/" + RandomStringUtils.randomAlphanumeric(8) + ".conll";

		Save(fileInput, conllLine);

		Persian_Ensemble_Dependency(fileInput, fileOutput);

		File file = new File(fileOutput);

		if (!file.exists())
			return null;

		return file;
	}

	/**
	 * Numbers the sentences 1, 2, 3 as their ids and converts each one on its own before one
	 * ensemble run over all of them.
	 */
	private static File parseSentencesCookedToFile(ArrayList<String> sentences) {
		ArrayList<String> lines = new ArrayList<String>();
		StringBuilder buffer = new StringBuilder();

		int id = 0;
		for (String sentence : sentences) {
			id++;

			lines.add(id + "/" + id + "/" + "NUM");

			lines.add(sentence.trim());

			buffer.append(Persian_Sentense_To_Conll(lines));
			// The converter cuts each sentence's closing "\r\n\r\n", so these two breaks restore
			// the blank line between sentences.
			buffer.append("\r\n");
			buffer.append("\r\n");

			lines.clear();
		}

		String fileInput = "temp/" + RandomStringUtils.randomAlphanumeric(8) + ".conll";
		String fileOutput = "temp/" + RandomStringUtils.randomAlphanumeric(8) + ".conll";

		Save(fileInput, buffer.toString());

		Persian_Ensemble_Dependency(fileInput, fileOutput);

		File file = new File(fileOutput);

		if (!file.exists())
			return null;

		return file;
	}

	public static String parseSentenceCooked(String sentence) {
		return parseSentenceCooked(sentence, "000");
	}

	/**
	 * Returns null when no output file was produced, otherwise the trimmed parsed text.
	 */
	public static String parseSentenceCooked(String sentence, String id) {
		File file = parseSentenceCookedToFile(sentence, id);

		if (file == null)
			return null;

		String line = "";
		String buffer = "";

		try {
			BufferedReader br = new BufferedReader(new FileReader(file.getPath()));

			while ((line = br.readLine()) != null) {
				buffer += line + "\r\n";
			}
			br.close();

		} catch (IOException e) { }

		return buffer.trim();
	}

	public static ArrayList<String> parseSentencesCooked(ArrayList<String> sentences) {
		File file = parseSentencesCookedToFile(sentences);

		if (file == null)
			return null;

		String line = "";
		String buffer = "";

		try {
			BufferedReader br = new BufferedReader(new FileReader(file.getPath()));

			while ((line = br.readLine()) != null) {
				buffer += line + "\r\n";
			}
			br.close();

		} catch (IOException e) { }

		// Splits the parse into one block per sentence at blank lines; a count that differs from
		// the input list gives null instead of a misaligned result.
		String[] outputs = buffer.trim().split("\r\n\r\n");

		if (outputs.length != sentences.size())
			return null;

		return new ArrayList<String>(Arrays.asList(outputs));
	}

	/**
	 * Parses one sample sentence with id "001" and prints its CoNLL rows.
	 */
	public static void main(final String[] args) throws IOException {

		String sentence = "\u06af\u0631\u06cc\u0647 \u06a9\u0631\u062f\u0646  \u0627\u0648 \u0628\u062f \u0627\u0633\u062a!";
		String id = "001";

		String result = parseSentenceFull(sentence, id);

		System.out.println(result);
	}
}
