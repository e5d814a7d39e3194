import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import weka.classifiers.misc.SerializedClassifier;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instances;

public class IntDemo {
	/*
	 * This class is a demo for the Intention Recognition Project. This demo runs
	 * under the Candidate set {To purchase, To inform, Others} with several keyword
	 * features This file will call getInfo mehthod and print out the information.
	 */

	String temp = "";

	public String[] getInfo(String s) throws Exception {
		/*
		 * The usage of the getInfo method takes a String s as the sentence that needed
		 * to extract information and return a String array with a size of 4, including
		 * the "Object", "Intention", "Holder" and "Negation" component successively.
		 */

		String info[] = { "The Object", " The Intention", "The Holder", "False" };

		if (s.isEmpty())
			s = "The system wants a full sententce.";
		String iw = " want have need eager intend love hate hates mean dislike miss needed needs goal will i'll i'd likes look think missing interested interest tell purpose you'll would looking giving wish tend keen plan planning shall won't i'll needn't going gonna like hope ";
		String[] t = s.split(" ");
		boolean flag = true;
		for (int i = 0; i < t.length; i++) {
			// Padding both sides with spaces makes only whole tokens match, so "want" matches but
			// "wanted" does not. Matching is case-sensitive.
			if (iw.contains(" " + t[i] + " ")) {
				flag = false;
				break;
			}
		}
		
		// With no intention keyword the sentence counts as informative, and neither model nor the
		// tagger is loaded.
		if (flag) {
			info[0] = s;
			info[1] = "To inform";
			info[2] = "The speaker";
			info[3] = "False";
			return info;
		}

		
		ArrayList<Attribute> atts = new ArrayList<Attribute>(2);
		ArrayList<String> classVal = new ArrayList<String>();
		classVal.add("no");
		classVal.add("yes");
		atts.add(new Attribute("text", (List<String>) null));
		atts.add(new Attribute("@@class@@", classVal));
		Instances dataRaw = new Instances("_Applications_weka-3-7-11_test-876", atts, 0);
	
		double[] instanceValue1 = new double[dataRaw.numAttributes()];
		// A string attribute stores the index returned by addStringValue, not the text itself.
		instanceValue1[0] = dataRaw.attribute(0).addStringValue(s);

		instanceValue1[1] = 1; // set true,the nominal index is 1;set false
								// ,the nominal index is 0;
		dataRaw.add(new DenseInstance(1.0, instanceValue1));

		// information determination
		SerializedClassifier pm = new SerializedClassifier();
		pm.setModelFile (new File("models/idp.model"));
		double[] preds = pm.distributionForInstance(dataRaw.instance(0));
		// The second model is consulted only when the first is not above 0.95 for "yes".
		if (preds[1] > 0.95) {
			info[1] = "To purchase";
		} else {
			pm = new SerializedClassifier();
			pm.setModelFile (new File("models/finalSplitModel.model"));
			preds = pm.distributionForInstance(dataRaw.instance(0));
			if (preds[1] > 0.95) {
				info[1] = "To purchase";
			} else {
				info[1] = "Other";
			}
		}

		// negation recognition

		String tagged = "";
		MaxentTagger tagger = new MaxentTagger("models/pos.tagger");
		tagged = tagger.tagString(s);
		// Tagger output tokens look like "word/TAG", so the negation list must match word and tag
		// exactly.
		t = tagged.split(" ");
		String neg = " never/RB not/RB n't/RB neither/DT nor/CC ";

		for (int i = 0; i < t.length; i++) {
			if (neg.contains(" " + t[i] + " ")) {
				// Only the first negation is recorded. It is blanked so it stays out of the holder
				// and object.
				t[i] = "";
				info[3] = "True";
				break;
			}
		}

		// Object and Holder recognition

		String holder = "";
		for (int i = 0; i < t.length; i++) {
			// Words before the first modal or verb form the holder. A tag starts after "word/", so
			// it sits at index 2 or later, e.g. "will/MD" has "MD" at index 5.
			if (t[i].indexOf("MD") > 1 || t[i].indexOf("VB") > 1)
				break;
			// Blanked tokens are skipped so substring never runs on an empty string.
			if (!t[i].isEmpty())
				holder += t[i].substring(0, t[i].lastIndexOf('/')) + " ";
			t[i] = "";
		}

		if (holder.length() < 1)
			holder = "NULL";
		info[2] = holder.trim();

		String object = "";

		for (int i = 0; i < t.length; i++) {
			// Modals, verbs, "to" and adverbs are dropped. The remaining words make up the object.
			if (t[i].indexOf("MD") > 1 || t[i].indexOf("VB") > 1 || t[i].indexOf("TO") > 1
					|| t[i].indexOf("RB") > 1)
				t[i] = "";
		}

		for (int i = 0; i < t.length; i++) {
			if (!t[i].isEmpty())
				object += t[i].substring(0, t[i].lastIndexOf('/')) + " ";
		}

		object = object.trim();
		if (object.length() < 2)
			object = "NULL";
		else if (object.substring(object.length() - 1, object.length()).matches("\\p{Punct}") && object.length() > 2)
			object = object.substring(0, object.length() - 2);

		info[0] = object;

		return info;
	}

	public static void main(String[] args) throws Exception {
		IntDemo id = new IntDemo();

		if (args.length < 1 || args[0].isEmpty()) {
			System.out.print("A sentence is needed :-)");
		} else {

			String[] info = id.getInfo(args[0]);

			System.out.print("Object: " + info[0] + "\n");
			System.out.print("Intention: " + info[1] + "\n");
			System.out.print("Holder: " + info[2] + "\n");
			System.out.print("Negation: " + info[3] + "\n");
		}
		return;
	}

}
