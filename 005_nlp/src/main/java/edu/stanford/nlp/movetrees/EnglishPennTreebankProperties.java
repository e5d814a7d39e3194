/*
 * Supplies English Penn Treebank settings for the movetrees code: a tree normalizer, the Penn
 * language pack, a Collins head finder, an empties processor set in the constructor, and four
 * feature collectors. Each collector turns a node t inside a tree root into string features.
 * Tregex patterns registered in a constructor map matches to feature strings, and each getFeatures
 * adds hand-built features from t's category, heads, parent and grandparent. The clause tests
 * sWithoutNonTemporalNP and vpWithoutNonTemporalNP are shared by the relocation and control-locus
 * collectors, and both rely on isNpTmp's list of temporal head words. main prints moved-node
 * features for every subtree of one tree read from a file.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.ling.HasTag;
import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.trees.BobChrisTreeNormalizer;
import edu.stanford.nlp.trees.CollinsHeadFinder;
import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.PennTreeReader;
import edu.stanford.nlp.trees.PennTreebankLanguagePack;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeFunctions;
import edu.stanford.nlp.trees.TreeNormalizer;
import edu.stanford.nlp.trees.TreebankLanguagePack;
import edu.stanford.nlp.trees.Trees;
import edu.stanford.nlp.trees.tregex.TregexMatcher;
import edu.stanford.nlp.trees.tregex.TregexPattern;
import edu.stanford.nlp.util.Function;
import edu.stanford.nlp.util.StringUtils;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/** Treebank properties for the English Penn Treebank.
 */
class EnglishPennTreebankProperties extends AbstractTreebankProperties<String, String> {

	private static final long serialVersionUID = 8879696852784255480L;

	private static final String dummyFeature = "dummyFeature";

	@Override
	public TreeNormalizer contextFreeTreeNormalizer() {
		return new BobChrisTreeNormalizer();
	}

	public EnglishPennTreebankProperties() {
		super();
		// The empties processor is installed here, so every instance has one before any collector
		// is requested.
		setEmptiesProcessor(new EnglishPennTreebankEmptiesProcessor());
	}

	@Override
	public TreebankLanguagePack treebankLanguagePack() {
		return new PennTreebankLanguagePack();
	}

	@Override
	public HeadFinder headFinder() {
		return new CollinsHeadFinder();
	}

	private class EnglishPennRelativizedFeatureCollector extends AbstractRelativizedFeatureCollector {

		public EnglishPennRelativizedFeatureCollector(HeadFinder hf) {
			super(hf);
		}

		@Override
		public Collection<String> getFeatures(Tree t, Tree root, Tree moved) {
			Collection<String> features = new ArrayList<String>();

			String relCat = "relCat=" + moved.label().value();

			if (sWithoutNonTemporalNP(t)) {
				features.add(Features.conjoin(relCat, "S with no preverbal non-temporal NP"));
			}
			if (vpWithoutNonTemporalNP(t)) {
				features.add(Features.conjoin(relCat, "VP with no postverbal non-temporal NP"));
			}
			return features;
		}
	}

	@Override
	public RelativizedFeatureCollector<String> treeRelocationFeatureCollector() {
		return new EnglishPennRelativizedFeatureCollector(new CollinsHeadFinder());
	}

	protected static class EnglishPennNullInsertionFeatureCollector extends AbstractUnrelativizedFeatureCollector {
		@Override
		public Collection<String> getFeatures(Tree t, Tree root) {
			return new ArrayList<String>();
		}
	}

	@Override
	public UnrelativizedFeatureCollector<String> nullInsertionFeatureCollector() {
		return new EnglishPennNullInsertionFeatureCollector();
	}

	class EnglishPennIdentifyMovedNodeFeatureCollector extends AbstractUnrelativizedFeatureCollector {

		/**
		 * Tested against the "cat=" feature string built in getFeatures, so "cat=WHNP" matches and
		 * "cat=NP" does not.
		 */
		final Pattern whPhrase;

		transient TregexPattern parentheticalContainingSpattern;

		/**
		 * Head tags that count a VP daughter as finite in mainVP.
		 */
		final Collection<String> finiteVerbTags;

		EnglishPennIdentifyMovedNodeFeatureCollector() {
			super();
			setHeadFinder(headFinder());
			// Fires for an S under an S-category node that has an opening quote sister to its left
			// and a closing quote sister to its right.
			patterns.put(TregexPattern.compile("S =s1 > /^S/ =s2 $-- `` =lquot $++ '' =rquot"), new StringFromTreeMatcherUnrelativized() {
				@Override
				public String[] string(TregexMatcher m, Tree tree) {
					return new String[] {"quotedS" };
				}
			});
			// For an S with a PRN daughter over a clause, emits the clause's lexicalized head
			// label value and its head word; the label is cast to HasWord, so it must carry a
			// word.
			patterns.put(TregexPattern.compile("S < (PRN < (/^S/ =s))"), new StringFromTreeMatcherUnrelativized() {
				@Override
				public String[] string(TregexMatcher m, Tree tree) {
					Tree t = m.getNode("s");
					Label l = TreeUtils.lexicalizedLabel(t, hf);
					return new String[] {
							"parenContaining" + l.value(),
							"parenContaining:" + ((HasWord)l).word() };
				}
			});
			// Any daughter of an S-category node with a VP sister further right; the second
			// feature adds the VP's word count, for example "pre-VP in S:NP with VP of size 4".
			patterns.put(TregexPattern.compile("__ > /^S/=s $++ VP=vp"), new StringFromTreeMatcherUnrelativized() {
				@Override
				public String[] string(TregexMatcher m, Tree tree) {
					Tree t = m.getMatch();
					Tree s = m.getNode("s");
					Tree vp = m.getNode("vp");
					return new String[] {
							"pre-VP in " + s.label().value() + ":" + t.label().value(),
							"pre-VP in " + s.label().value() + ":" + t.label().value() + " with VP of size " + vp.yield().size()
					};
				}
			});
			// Matches an SBAR inside a participle or past-tense VP that sits in "it ...
			// was/is/'s/be" frame, with the subject NP holding the pronoun "it".
			patterns.put(TregexPattern.compile("SBAR =s1 > (VP < VBN|VBD > (VP > (S < (NP < (PRP < it))) < (/^(VB|AUX)/ < was|is|'s|WAS|be)))"), new StringFromTreeMatcherUnrelativized() {
				@Override
				public String[] string(TregexMatcher m, Tree tree) {
					return new String[] {"itExtraposedSBAR" };
				}
			});
			patterns.put(TregexPattern.compile("/^S/=s > (VP >+/^S/ (/^S/ < /^NP/=np))"), new StringFromTreeMatcherUnrelativized() {
				@Override
				public String[] string(TregexMatcher m, Tree tree) {
					Tree np = m.getNode("np");
					Label l = TreeUtils.lexicalizedLabel(np, hf);
					String npHead = ((HasWord)l).word();
					// String.matches needs the whole word to match, so only "There", "there", "It"
					// and "it" count as expletive; any other head adds nothing.
					if (npHead.matches("^[Tt]here|[Ii]t$")) {
						Tree s = m.getNode("s");
						Label l1 = TreeUtils.lexicalizedLabel(s, hf);
						String sHead = ((HasWord)l1).word();
						return new String[] {"expletiveSubj", "expletiveSubj:" + sHead };
					} else {
						return StringUtils.EMPTY_STRING_ARRAY;
					}
				}
			});
			patterns.put(TregexPattern.compile("__ >- VP $-- (__=sep $-- NP)"), new StringFromTreeMatcherUnrelativized() {
				@Override
				public String[] string(TregexMatcher m, Tree tree) {
					List<String> feats = new ArrayList<String>();
					// The matcher is reset and rescanned so that every separating sister of this
					// same node yields a feature, not just the first match; matches on other nodes
					// are skipped.
					m.reset();
					while (m.find()) {
						if (m.getMatch() != tree) continue;
						Tree sep = m.getNode("sep");
						feats.add("separatedFromNP:" + Features.conjoin(tree.label().value(), sep.label().value()));
					}
					final String[] result = feats.toArray(new String[feats.size()]);
					return result;
				}
			});
			patterns.put(TregexPattern.compile("__ $- (CC=cc >, S)"), new StringFromTreeMatcherUnrelativized() {
				@Override
				public String[] string(TregexMatcher m, Tree tree) {
					Tree cc = m.getNode("cc");
					// The conjunction word is the CC preterminal's only leaf, so "and" gives
					// "second daughter of and-initial S".
					String word = cc.children()[0].label().value();
					return new String[] {
							"second daughter of CC-inital S",
							"second daughter of " + word + "-initial S",
					};
				}
			});
			whPhrase = Pattern.compile("\\Acat=WH.*\\z"); // no, not all WH preterminals will match...

			parentheticalContainingSpattern = TregexPattern.compile("S =s1 > S =s2 $-- `` =lquot $++ '' =rquot");

			finiteVerbTags = Arrays.asList("VBZ", "MD", "VBD", "VBP");
		}

		@Override
		public Collection<String> getFeatures(Tree t, Tree root) {

			Collection<String> features = new ArrayList<String>();
			// Pattern features from the base class come first, then the hand-built features below
			// are appended.
			features.addAll(super.getFeatures(t, root));

			String cat = "cat=" + t.label().value();

			String head = "head=";
			String tag = "tag=";
			if (! t.isLeaf()) {
				head = head + t.headTerminal(hf).label().value();
				Tree headPreTerm = t.headPreTerminal(hf);
				if (headPreTerm != null) {
					tag = tag + headPreTerm.label().value();
				}
			}

			// Parent and grandparent are found by searching down from root, so t must belong to
			// root; at the top of the tree the prefixes stay bare, such as "mCat=".
			Tree parent = t.parent(root);
			String mCat = "mCat=";
			String mHead = "mHead=";
			String mTag = "mTag=";
			String gmCat = "gmCat=";
			String gmTag = "gmTag=";
			String gmHead = "gmHead=";
			if (parent != null) {
				mCat = mCat + parent.label().value();
				mHead = mHead + parent.headTerminal(hf).label().value();
				Tree mHeadPreTerm = parent.headPreTerminal(hf);
				if (mHeadPreTerm != null) {
					mTag = mTag + mHeadPreTerm.label().value();
				}
				Tree gParent = parent.parent(root);
				if (gParent != null) {
					gmHead = gmHead + gParent.headTerminal(hf).label().value();
					gmCat = gmCat + gParent.label().value();
					Tree gParentHeadPreTerm = gParent.headPreTerminal(hf);
					if (gParentHeadPreTerm != null) {
						gmTag = gmTag + gParentHeadPreTerm.label().value();
					}
				}
			}

			if (parent != null) {
				// Records the parent's local rule with t starred, built by localCFtree.
				features.add(localCFtree(t, parent));
			}

			// Only null complementizers and WH categories get grandparent context, for example
			// "cat=WHNP|gmCat=SBAR".
			if (cat.equals("cat=NULLCOMP") || whPhrase.matcher(cat).matches()) {
				features.add(Features.conjoin(cat, gmCat));
				features.add(Features.conjoin(cat, gmHead));
				features.add(Features.conjoin(cat, gmTag));
			}

			if (parent != null && parent.label().value().equals("SINV")) {
				Tree mainVP = mainVP(parent);
				// In inverted clauses, t counts as fronted when it stands left of the first finite
				// VP daughter of the SINV.
				if (mainVP != null && parent.objectIndexOf(mainVP) > parent.objectIndexOf(t)) {
					features.add("leftOfMainVPinSINV");
				}
			}

			if (t.label().value().equals("S") && parent != null && parent.label().value().equals("S") && parent.children()[0] == t) {
				Tree mainVP = mainVP(parent);
				// Reads the first word under the main VP's first daughter, so "S said ..." after a
				// fronted S clause gives "noCompSpeechVerb".
				if (mainVP != null && mainVP.children()[0].children()[0].label().value().matches("\\Asaid|says|noted|notes\\z")) {
					features.add("noCompSpeechVerb");
				}
			}

			if (t.label().value().equals("S")) {
				// For an S node, every VP in the whole tree contributes the compressed category
				// path from that VP to t as a feature string.
				for (Tree vp : root.subTreeList()) {
					if (vp.label().value().equals("VP")) {
						List<String> catPath = Trees.pathNodeToNode(vp, t, root);
						List<String> compressedCatPath = TreeUtils.compressCatList(catPath);
						features.add(compressedCatPath.toString());
						// A path that climbs through a PRN adds the head word of that VP, which
						// marks a parenthetical verb.
						if (compressedCatPath.contains("up-PRN")) {
							features.add("VP through PRN to S with head " + vp.headTerminal(hf).label().value());
						}
					}
				}
			}

			return features;
		}

		/**
		 * Returns the first VP daughter whose percolated head tag is finite, or null. Each
		 * candidate is copied into a category-word-tag tree and heads are percolated on that copy,
		 * so t itself keeps its labels.
		 */
		Tree mainVP(Tree t) {
			Tree[] kids = t.children();
			int n = kids.length;
			for (int i = 0; i < n; i++) {
				Tree t1 = kids[i];
				if (t1.label().value().equals("VP")) {
					Function<Tree, Tree> toCategoryWordTag = TreeFunctions.getLabeledTreeToCategoryWordTagTreeFunction();
					Tree t2 = toCategoryWordTag.apply(t1);
					t2.percolateHeads(hf);
					if (finiteVerbTags.contains(((HasTag)t2.label()).tag())) {
						return t1;
					}
				}
			}
			return null;
		}

		/**
		 * Writes the parent's rewrite with t starred, so an NP over DT and NN with t being the NN
		 * gives "NP -> DT NN*"; t is matched by identity, not by label.
		 */
		String localCFtree(Tree t, Tree parent) {
			String str = parent.label().value() + " ->";
			Tree[] kids = parent.children();
			int n = kids.length;
			for (int i = 0; i < n; i++) {
				str = str + " " + kids[i].label().value();
				if (kids[i] == t) {
					str = str + "*";
				}
			}
			return str;
		}
	}

	@Override
	public UnrelativizedFeatureCollector<String> identifyMovedNodeFeatureCollector() {
		return new EnglishPennIdentifyMovedNodeFeatureCollector();
	}

	class EnglishPennIdentifyControlLocusFeatureCollector extends AbstractUnrelativizedFeatureCollector {


		EnglishPennIdentifyControlLocusFeatureCollector() {
			super();
			setHeadFinder(new CollinsHeadFinder());
			// Each of the first four patterns marks a participle or past-tense VP as passive when
			// it sits below a be, get, seem, feel, become or remain verb, directly, through
			// coordination or through one or two S levels.
			patterns.put(TregexPattern.compile("VP < VBN|VBD > (VP|SQ < (/^(VB|AUX)/ < be|was|is|are|were|been|being|'s|'re|'m|am|Been|Being|WAS|IS|get|got|getting|gets|Get|gotten|become|became|felt|feels|feel|seems|seem|seemed|remains|remained|remain))"), new StringFromTreeMatcherUnrelativized() {
				@Override
				public String[] string(TregexMatcher m, Tree tree) {
					return new String[] {
							"passiveVP",
					};
				}
			});
			patterns.put(TregexPattern.compile("VP < VBN|VBD > (VP < CC > (VP|SQ < (/^(VB|AUX)/ < be|was|is|are|were|been|being|'s|'re|'m|am|Been|Being|WAS|IS|get|got|getting|gets|Get|gotten|become|became|felt|feels|feel|seems|seem|seemed|remains|remained|remain)))"), new StringFromTreeMatcherUnrelativized() {
				@Override
				public String[] string(TregexMatcher m, Tree tree) {
					return new String[] {
							"passiveVP",
					};
				}
			});
			patterns.put(TregexPattern.compile("VP < VBN|VBD > (S > (VP < (/^(VB|AUX)/ < be|was|is|are|were|been|being|'s|'re|'m|am|Been|Being|WAS|IS|get|got|getting|gets|Get|gotten|become|became|felt|feels|feel|seems|seem|seemed|remains|remained|remain)))"), new StringFromTreeMatcherUnrelativized() {
				@Override
				public String[] string(TregexMatcher m, Tree tree) {
					return new String[] {
							"passiveVP",
					};
				}
			});
			patterns.put(TregexPattern.compile("VP < VBN|VBD > (S > (S > (VP < (/^(VB|AUX)/ < be|was|is|are|were|been|being|'s|'re|'m|am|Been|Being|WAS|IS|get|got|getting|gets|Get|gotten|become|became|felt|feels|feel|seems|seem|seemed|remains|remained|remain))))"), new StringFromTreeMatcherUnrelativized() {
				@Override
				public String[] string(TregexMatcher m, Tree tree) {
					return new String[] {
							"passiveVP",
					};
				}
			});
			// A participle VP under an NP that itself has an NP daughter is tagged as modifying
			// that noun, also when coordinated.
			patterns.put(TregexPattern.compile("VP < VBN|VBD > (NP < NP)"), new StringFromTreeMatcherUnrelativized() {
				@Override
				public String[] string(TregexMatcher m, Tree tree) {
					return new String[] {
							"participialModifierOfNP",
					};
				}
			});
			patterns.put(TregexPattern.compile("VP < VBN|VBD > (VP < CC > (NP < NP))"), new StringFromTreeMatcherUnrelativized() {
				@Override
				public String[] string(TregexMatcher m, Tree tree) {
					return new String[] {
							"participialModifierOfNP",
					};
				}
			});
			// Any VP under a VP headed by a form of "have".
			patterns.put(TregexPattern.compile("VP > (VP < (/^(VB|AUX)/ < has|have|had|'ve|having|'d|HAS))"), new StringFromTreeMatcherUnrelativized() {
				@Override
				public String[] string(TregexMatcher m, Tree tree) {
					return new String[] {
							"haveAuxComplement",
					};
				}
			});
			// A base-form VP inside an S complement of help, let, see, make, hear, watch or have.
			patterns.put(TregexPattern.compile("VP < VB|NN > (S > (VP < (/^(VB|AUX)/ < help|helping|helped|helps|had|have|has|having|let|letting|lets|see|sees|saw|seeing|seen|make|makes|making|made|hear|hears|hearing|heard|watch|watches|watched|watching)))"), new StringFromTreeMatcherUnrelativized() {
				@Override
				public String[] string(TregexMatcher m, Tree tree) {
					return new String[] {
							"bareVPComplementVerbComplement",
					};
				}
			});
		}

		@Override
		public Collection<String> getFeatures(Tree t, Tree root) {

			Collection<String> features = new ArrayList<String>();
			features.addAll(super.getFeatures(t, root));

			String cat = "cat=" + t.label().value();

			// Parent and grandparent categories are computed but only the head and clause features
			// below are emitted.
			Tree parent = t.parent(root);
			String mcat = "mcat=";
			String gmcat = "gcat=";
			if (parent != null) {
				mcat = mcat + parent.label().value();
				Tree gparent = parent.parent(root);
				if (gparent != null) {
					gmcat = gmcat + gparent.label().value();
				}
			}

			String head = "head=";
			String tag = "tag=";
			if (! t.isLeaf()) {
				head = head + t.headTerminal(hf).label().value();
				Tree headPreTerm = t.headPreTerminal(hf);
				if (headPreTerm != null) {
					tag = tag + headPreTerm.label().value();
				}
				// Head word and head tag are joined into one feature, for example
				// "head=said|tag=VBD"; leaves get no head feature.
				features.add(head + "|" + tag);
			}

			if (sWithoutNonTemporalNP(t)) {
				features.add("S with no preverbal non-temporal NP");
			}
			if (vpWithoutNonTemporalNP(t)) {
				features.add("VP with no postverbal non-temporal NP");
			}


			if (cat.equals("cat=S")) {
				// This uses EnglishFeatures.mainVP, not the mainVP method of the moved-node
				// collector.
				Tree mainVP = EnglishFeatures.mainVP(t);
				if (mainVP != null) {
					Tree vpHeadPreterm = mainVP.headPreTerminal(hf);
					// With String.matches the alternation has to cover the whole tag, so only TO,
					// VBG and AUXG qualify.
					if (vpHeadPreterm.label().value().matches("\\ATO|VBG|AUXG\\z")) {
						boolean npDtr = false;
						Tree[] kids = t.children();
						int n = kids.length;
						for (int i = 0; i < n; i++) {
							if (kids[i].label().value().equals("NP")) {
								npDtr = true;
							}
						}
						if (npDtr) {
							features.add("subjectlessSofGerundOrTo");
						}
					}
				}
			}

			return features;
		}

	}

	@Override
	public UnrelativizedFeatureCollector<String> identifyControlLocusFeatureCollector() {
		return new EnglishPennIdentifyControlLocusFeatureCollector();
	}

	/**
	 * Fixed temporal head words: weekdays, months, seasons, today, yesterday, tomorrow and
	 * singular or plural time units.
	 */
	private static final Pattern npTmpHeadPattern = Pattern.compile("\\A(?:Monday|Tuesday|Wednesday|Thursday|Friday|Saturday|Sunday|years?|months?|weeks?|days?|mornings?|evenings?|January|February|March|April|May|June|July|August|September|October|November|December|[Tt]oday|[Yy]esterday|[Tt]omorrow|[Ss]pring|[Ss]ummer|[Ff]all|[Aa]utumn|[Ww]inter)\\z");

	private static final Pattern numPattern = Pattern.compile("[0-9]+");

	private boolean isNpTmp(Tree t) {
		// Only the NP's head word is tested, so "last year" counts as temporal while "the year's
		// events" depends on where the head finder lands.
		String head = t.headTerminal(headFinder()).label().value();
		return npTmpHeadPattern.matcher(head).matches();
	}

	/**
	 * Only S and SQ nodes can pass. Daughters are scanned left to right and the answer turns false
	 * at the first NP with a non-temporal head, so an S whose daughters are NP "yesterday" and a
	 * VP gives true, and one with NP "John" gives false.
	 */
	boolean sWithoutNonTemporalNP(Tree t) {
		if (! (t.value().equals("S") || t.value().equals("SQ"))) {
			return false;
		}
		boolean seenNonTemporalNP = false;
		Tree[] kids = t.children();
		int n = kids.length;
		for (int i = 0; i < n; i++) {
			if (kids[i].label().value().equals("NP")) {
				if (! isNpTmp(kids[i])) {
					seenNonTemporalNP = true;
					break;
				} else if (kids[i].label().value().equals("VP")) {
					break;
				}
			}
		}
		return (! seenNonTemporalNP);
	}

	/**
	 * Only VP nodes can pass. Daughters are scanned from right to left and the answer turns false
	 * at the first non-temporal NP; a VP with no NP daughter gives true.
	 */
	boolean vpWithoutNonTemporalNP(Tree t) {
		// FIXME deal with SBAR and ADVP temporal indicators
		if (t.label().value().equals("VP")) {
			boolean seenNonTemporalNP = false;
			Tree[] kids = t.children();
			for (int i = kids.length - 1; i >= 0; i--) {
				if (kids[i].label().value().equals("NP")) {
					if (! isNpTmp(kids[i])) {
						seenNonTemporalNP = true;
						break;
					} else if (kids[i].label().value().matches("V.*|MD|AUX.*")) {
						break;
					}
				}
			}
			return (! seenNonTemporalNP);
		} else {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws IOException {
		TreebankProperties<String,String> tp = new EnglishPennTreebankProperties();
		// Reads only the first tree of the file named by args[0], normalized by the same
		// normalizer as contextFreeTreeNormalizer.
		PennTreeReader r = new PennTreeReader(new FileReader(args[0]), new LabeledScoredTreeFactory(), new BobChrisTreeNormalizer());
		Tree root = r.readTree();
		for (Tree t : root.subTreeList()) {
			// The whole tree is printed again before each subtree so that each feature list is
			// shown next to its context.
			root.pennPrint();
			t.pennPrint();
			System.out.println(tp.identifyMovedNodeFeatureCollector().getFeatures(t, root));
		}
	}

}
