/*
 * Offers a static main, two private static helpers over LabeledTextSpan lists, a private static
 * shape(String), and a public readTextSpans that takes a Scanner, an IEManager and a flag. All of
 * them, and the constructor, throw java.lang.Error immediately, so no result is ever produced and
 * arguments are never read. There are no fields, so members share nothing and can be called in any
 * order with the same effect.
 */
package com.renmelor.ie.mention;

import com.renmelor.ie.types.IEManager;
import com.renmelor.ie.types.LabeledTextSpan;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Holds no fields, and its only constructor throws, so no instance can exist.
 */
public class MentionExtractionExpr_new_GENIA_wordSimple_shape {

	/**
	 * Throwing here means new never yields an object. The Error is unchecked and slips past catch
	 * (Exception e).
	 */
	public MentionExtractionExpr_new_GENIA_wordSimple_shape() {
		throw new Error("Unresolved compilation problems: \n"
				+ "\tThe import com.renmelor.hybridnetworks.GlobalNetworkParam.TRAIN_MODE cannot be resolved\n"
				+ "\tThe import com.renmelor.ie.linear.IELinearModel cannot be resolved\n"
				+ "\tTRAIN_MODE cannot be resolved to a variable\n"
				+ "\tIELinearModel cannot be resolved to a type\n"
				+ "\tIELinearModel cannot be resolved to a type\n"
				+ "\tType mismatch: cannot convert from void to MentionLinearInstance\n"
				+ "\tThe method getSpan() is undefined for the type MentionLinearInstance\n"
				+ "\tThe method getSpan() is undefined for the type MentionLinearInstance\n"
				+ "\tThe method getParam() is undefined for the type IELinearFeatureManager\n"
				+ "\tThe method getParam() is undefined for the type IELinearFeatureManager\n"
				+ "\tThe method getParam() is undefined for the type IELinearFeatureManager\n"
				+ "\tThe method getParam() is undefined for the type IELinearFeatureManager\n"
				+ "\tType mismatch: cannot convert from void to MentionLinearInstance\n"
				+ "\tThe method getSpan() is undefined for the type MentionLinearInstance\n"
				+ "\tThe method getSpan() is undefined for the type MentionLinearInstance\n");
	}

	/**
	 * spans is untouched; every input, null included, meets the same Error, and the declared
	 * ArrayList return is never produced.
	 */
	private static ArrayList<String> findFuncWords(ArrayList<LabeledTextSpan> spans) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Throws at once whatever spans holds, matching findFuncWords, so neither helper supplies a
	 * list to the rest of the class.
	 */
	private static ArrayList<String> findFuncWords2(ArrayList<LabeledTextSpan> spans) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Only Error leaves this body, despite the declared IOException and ClassNotFoundException. A
	 * launch ends with that Error, and args is never read.
	 */
	public static void main(String[] args) throws IOException, ClassNotFoundException {
		throw new Error("Unresolved compilation problems: \n"
				+ "\tTRAIN_MODE cannot be resolved to a variable\n"
				+ "\tIELinearModel cannot be resolved to a type\n"
				+ "\tIELinearModel cannot be resolved to a type\n"
				+ "\tType mismatch: cannot convert from void to MentionLinearInstance\n"
				+ "\tThe method getSpan() is undefined for the type MentionLinearInstance\n"
				+ "\tThe method getSpan() is undefined for the type MentionLinearInstance\n"
				+ "\tThe method getParam() is undefined for the type IELinearFeatureManager\n"
				+ "\tThe method getParam() is undefined for the type IELinearFeatureManager\n"
				+ "\tThe method getParam() is undefined for the type IELinearFeatureManager\n"
				+ "\tThe method getParam() is undefined for the type IELinearFeatureManager\n"
				+ "\tType mismatch: cannot convert from void to MentionLinearInstance\n"
				+ "\tThe method getSpan() is undefined for the type MentionLinearInstance\n"
				+ "\tThe method getSpan() is undefined for the type MentionLinearInstance\n");
	}
	
	/**
	 * Returns nothing for any word: null, "" and ordinary text all reach the same throw.
	 */
	private static String shape(String word) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Does not pull tokens from sc, so its position is preserved. iem and append_type_to_O have no
	 * influence, and the declared FileNotFoundException is never raised, so only an Error or
	 * Throwable handler catches what this throws.
	 */
	public static ArrayList<LabeledTextSpan> readTextSpans(Scanner sc, IEManager iem, boolean append_type_to_O) throws FileNotFoundException {
		throw new Error("Unresolved compilation problem: \n");
	}

}
