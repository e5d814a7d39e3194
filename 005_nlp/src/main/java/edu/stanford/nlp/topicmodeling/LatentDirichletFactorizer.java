package edu.stanford.nlp.topicmodeling;

import edu.stanford.cs.ra.arguments.Argument;
import edu.stanford.cs.ra.arguments.ArgumentPolicy;
import edu.stanford.cs.ra.arguments.Arguments;
import edu.stanford.nlp.io.FileSequentialCollection;
import edu.stanford.nlp.io.IOUtils;
import edu.stanford.nlp.math.ArrayMath;
import edu.stanford.nlp.objectbank.IteratorFromReaderFactory;
import edu.stanford.nlp.objectbank.ObjectBank;
import edu.stanford.nlp.objectbank.ReaderIteratorFactory;
import edu.stanford.nlp.objectbank.XMLBeginEndIterator;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.stats.TwoDimensionalCounter;
import edu.stanford.nlp.util.CollectionUtils;
import edu.stanford.nlp.util.ErasureUtils;
import edu.stanford.nlp.util.Interner;
import edu.stanford.nlp.util.MapFactory;
import edu.stanford.nlp.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Factors a document-word count matrix into document-topic and topic-word
 * counts by sampling topic assignments, following the basic formulation of
 * Latent Dirichlet Allocation.
 * 
 * @param <D> Type of document keys (ids, typically Integers or Strings)
 * @param <W> Type of word keys (typically String)
 */
public class LatentDirichletFactorizer<D, W> implements Factorizer<D, W> {

  /**
   * Shared by every instance and replaced on each init call, so concurrent factor calls reseed
   * each other's sampler.
   */
  static Random random;

  Interner<W> interner;

  int numTopics;

  public int numSamples = 10;

  public double topicSmoothing = 1.0;

  public double wordSmoothing = 1.0;

  List<D> docs;

  int numDocs;

  // words[i][j] = jth distinct word in document i.
  W[][] words;

  // counts[i][j] = frequency of j'th distinct word in document i.
  double[][] counts;

  // totalCounts[i] = total # of word tokens in document i.
  double[] totalCounts;

  // topics[i][j] = topic of j-th word in document i.
  int[][] topics;

  // frequency count for each word across all documents.
  ClassicCounter<W> allWordCounts;

  // topicCountsByDocument[i][j] = number of times topic j is used in document
  // i.
  double[][] topicCountsByDocument;

  // wordCountsByTopic[t][w] = number of times word is used with topic t.
  ClassicCounter<W>[] wordCountsByTopic;

  // as above, but the versions used for accumulating the next iteration.
  double[][] nextTopicCountsByDocument;

  ClassicCounter<W>[] nextWordCountsByTopic;

  public Pair<TwoDimensionalCounter<D, Integer>, TwoDimensionalCounter<Integer, W>> factor(
      TwoDimensionalCounter<D, W> matrix, int numTopics) {
    return factor(matrix, numTopics, 1e-4);
  }

  public Pair<TwoDimensionalCounter<D, Integer>, TwoDimensionalCounter<Integer, W>> factor(
      TwoDimensionalCounter<D, W> matrix, int numTopics, double threshold) {
    init(matrix, numTopics);
    matrix = null;
    // Promotes the random initial counts built by init into the current counts; without it the
    // first eStep reads null counters.
    mStep();
    double relativeChange = Double.POSITIVE_INFINITY;
    double previousLogLikelihood = Double.NEGATIVE_INFINITY;
    int i = 0;
    System.err.print("Starting iteration " + (i + 1) + "...");
    // Log likelihoods are negative. The first pass gives (-inf - ll)/ll = +inf, so it always runs.
    // Prev -1000 and ll -900 give 0.111. A drop in likelihood gives a negative value and ends the
    // loop.
    while (relativeChange > threshold) {
      eStep();
      // Scores the new topic assignments against the counts from before this sampling, since mStep
      // has not yet swapped them in.
      double logLikelihood = computeLogLikelihood();
      mStep();
      relativeChange = (previousLogLikelihood - logLikelihood)
          / logLikelihood;
      i++;
      System.err.println("done. log likelihood: " + logLikelihood
          + " rel. change: " + relativeChange);
      printWordDistributions(50);
      previousLogLikelihood = logLikelihood;
    }
    return constructMatrices();
  }

  private Pair<TwoDimensionalCounter<D, Integer>, TwoDimensionalCounter<Integer, W>> constructMatrices() {
    // topic counts by document
    TwoDimensionalCounter<D, Integer> docsToTopics = new TwoDimensionalCounter<>();
    for (int docIndex = 0; docIndex < numDocs; docIndex++) {
      for (int topic = 0; topic < numTopics; topic++) {
        // Every document gets an entry for every topic, including zero counts.
        docsToTopics.setCount(docs.get(docIndex), topic,
            topicCountsByDocument[docIndex][topic]);
      }
    }
    // word counts, conditional on topic
    TwoDimensionalCounter<Integer, W> topicsToWords = new TwoDimensionalCounter<>();
    for (int topic = 0; topic < numTopics; topic++) {
      ClassicCounter<W> c = new ClassicCounter<>(
          wordCountsByTopic[topic]);
      topicsToWords.setCounter(topic, c);
    }
    return new Pair<>(docsToTopics, topicsToWords);
  }

  public void printWordDistributions(int num) {
    System.err.println("Topic conditional word distributions");
    for (int topic = 0; topic < numTopics; topic++) {
      System.err.println("Topic " + topic + ": "
          + Counters.toBiggestValuesFirstString(wordCountsByTopic[topic], num));
    }
    System.err.println();
  }

  private double computeLogLikelihood() {
    double result = 0;
    for (int docIndex = 0; docIndex < numDocs; docIndex++) {
      result += computeLogLikelihoodOfDoc(docIndex);
    }
    return result;
  }

  private double computeLogLikelihoodOfDoc(int docIndex) {
    double logLikelihood = 0;
    // Each distinct word contributes once, however often it occurs. With both smoothings positive,
    // prob is never zero, so the log stays finite.
    for (int i = 0; i < words[docIndex].length; i++) {
      double prob = getProbTopicGivenDoc(topics[docIndex][i], docIndex);
      prob *= getProbWordGivenTopic(words[docIndex][i], topics[docIndex][i]);
      logLikelihood += Math.log(prob);
    }
    return logLikelihood;
  }

  private void eStep() {
    System.err.print("Sampling");
    for (int i = 0; i < numSamples; i++) {
      sampleAllDocuments();
      System.err.print(".");
    }
    System.err.println("done.");
  }

  private void sampleAllDocuments() {
    for (int docIndex = 0; docIndex < numDocs; docIndex++) {
      sampleOneDocument(docIndex);
    }
  }

  /**
   * Reads only the current counts, which stay fixed for the whole eStep. New assignments go to the
   * next counts, which accumulate over all numSamples sweeps. After eStep, each document's topic
   * counts sum to numSamples times its token total.
   */
  private void sampleOneDocument(int docIndex) {
    for (int i = 0; i < words[docIndex].length; i++) {
      double[] distribution = makeSamplingDistribution(docIndex, i);
      int newTopic = ArrayMath.sampleFromDistribution(distribution, random);
      topics[docIndex][i] = newTopic;
      // update counts for the next step (assume we're doing a global update
      // after the sampling is done).
      nextTopicCountsByDocument[docIndex][newTopic] += counts[docIndex][i];
      nextWordCountsByTopic[newTopic].incrementCount(words[docIndex][i],
          counts[docIndex][i]);
    }
  }

  // p(t|w,d) = p(t|d)*p(w|t) / sum_{t'} (p(t'|d)*p(w|t'))
  private double[] makeSamplingDistribution(int docIndex, int index) {
    double[] result = new double[numTopics];
    for (int topic = 0; topic < numTopics; topic++) {
      result[topic] = getProbTopicGivenDoc(topic, docIndex);
      result[topic] *= getProbWordGivenTopic(words[docIndex][index], topic);
    }
    // Sampling expects weights that sum to one.
    ArrayMath.normalize(result);
    return result;
  }

  // p(t|d) =
  // (smoothing + # times topic occurs in doc)/(# topics * smoothing + # words
  // in doc)
  private double getProbTopicGivenDoc(int topic, int docIndex) {
    // Topic count 3, smoothing 1, 10 tokens, 4 topics: (3+1)/(10+4) = 0.286.
    double numerator = topicCountsByDocument[docIndex][topic] + topicSmoothing;
    double denominator = ArrayMath.sum(topicCountsByDocument[docIndex]) + (topicSmoothing * numTopics);
    return numerator / denominator;
  }

  // p(w|t) =
  // (smoothing + # times word occurs with topic)/(# words * smoothing + # word
  // tokens with topic)
  private double getProbWordGivenTopic(W word, int topic) {
    // Count 2, smoothing 1, 20 tokens in topic, 100-word vocabulary: 3/120 = 0.025. Word lookups
    // rely on interned instances, because the topic counters hash by identity.
    double numerator = wordCountsByTopic[topic].getCount(word) + wordSmoothing;
    double denominator = wordCountsByTopic[topic].totalCount()
        + (wordSmoothing * allWordCounts.size());
    return numerator / denominator;
  }

  /**
   * The swap must precede setupNextCounts, or the sampled counts are thrown away.
   */
  private void mStep() {
    // change the "next" counts into the current ones.
    wordCountsByTopic = nextWordCountsByTopic;
    topicCountsByDocument = nextTopicCountsByDocument;
    setupNextCounts();
  }

  /**
   * init topics randomly and set up count matrices
   */
  private void init(TwoDimensionalCounter<D, W> matrix, int numTopics) {
    System.err.print("Initializing...");
    random = new Random();
    // Interning makes equal words the same object, which the identity-keyed topic counters in
    // setupNextCounts need.
    interner = new Interner<>();

    this.numTopics = numTopics;
    // (1) Index the documents (0..numDocs).
    docs = new ArrayList<>(matrix.firstKeySet());
    numDocs = docs.size();

    // Must follow the assignments of numTopics and numDocs, which size the arrays it builds.
    setupNextCounts();

    // (2) build matrices of (i) words in each document,
    // (ii) # times each word occurs in the document, (iii) randomly
    // determine
    // an assignment from each word to a topic id, and (iv) keep track of
    // those assignments in the correct counts matrices.
    allWordCounts = new ClassicCounter<>();
    words = ErasureUtils.mkTArray(Object[].class, numDocs);
    counts = new double[numDocs][];
    totalCounts = new double[numDocs];
    topics = new int[numDocs][];
    for (int docIndex = 0; docIndex < numDocs; docIndex++) {
      D doc = docs.get(docIndex);
      ClassicCounter<W> c = matrix.getCounter(doc);
      List<W> w = new ArrayList<>(c.keySet());
      int numWords = w.size();
      words[docIndex] = ErasureUtils.mkTArray(Object.class, numWords);
      counts[docIndex] = new double[numWords];
      topics[docIndex] = new int[numWords];
      for (int index = 0; index < numWords; index++) {
        W word = interner.intern(w.get(index));
        words[docIndex][index] = word;
        double count = c.getCount(word);
        counts[docIndex][index] = count;
        totalCounts[docIndex] += count;
        // The initial topic is uniform over [0, numTopics). A numTopics of zero or less makes
        // nextInt throw.
        int topic = random.nextInt(numTopics);
        topics[docIndex][index] = topic;
        // update counts for the next step (assume we're doing a global update
        // after the sampling is done).
        nextTopicCountsByDocument[docIndex][topic] += count;
        nextWordCountsByTopic[topic].incrementCount(word, count);
        allWordCounts.incrementCount(word, count);
      }
    }
    System.err.println("done. Got " + allWordCounts.size()
        + " words and " + numDocs + " documents.");
  }

  /**
   * Fresh, zeroed next counts. Word counters use an identity map, so only interned words match.
   */
  private void setupNextCounts() {
    // setup next word counts
    nextWordCountsByTopic = ErasureUtils.mkTArray(
        ClassicCounter.class, numTopics);
    for (int topic = 0; topic < numTopics; topic++) {
      nextWordCountsByTopic[topic] = new ClassicCounter<>(
          MapFactory.identityHashMapFactory());
    }
    nextTopicCountsByDocument = new double[numDocs][numTopics];
  }

  // ///////////////////
  // main method, etc.
  // ///////////////////

  public static class ArgCatcher {
    @Argument("filename")
    @Argument.Switch("--filename")
    @Argument.Policy(ArgumentPolicy.REQUIRED)
    public String filename = null;

    @Argument.Switch("--numTopics")
    @Argument("number of topics")
    @Argument.Policy(ArgumentPolicy.REQUIRED)
    public int numTopics = 20;

    @Argument.Switch("--stopwords")
    @Argument("path to a stopwords file")
    @Argument.Policy(ArgumentPolicy.OPTIONAL)
    public String stopwords = null;

    @Argument.Switch("--numSamples")
    @Argument("number of samples in each e-step")
    @Argument.Policy(ArgumentPolicy.OPTIONAL)
    public int numSamples = 10;

    @Argument.Switch("--topicSmooth")
    @Argument("smoothing on topic distributions")
    @Argument.Policy(ArgumentPolicy.OPTIONAL)
    public double topicSmoothing = 1.0;

    @Argument.Switch("--wordSmooth")
    @Argument("smoothing on word distributions")
    @Argument.Policy(ArgumentPolicy.OPTIONAL)
    public double wordSmoothing = 1.0;

    @Argument.Switch("--savePath")
    @Argument("location to save the final factors")
    @Argument.Policy(ArgumentPolicy.OPTIONAL)
    public String savePath = null;

  }

  /**
   * The only constructor. numTopics is supplied per factor call instead.
   */
  public LatentDirichletFactorizer(int numSamples, double topicSmoothing,
      double wordSmoothing) {
    this.numSamples = numSamples;
    this.topicSmoothing = topicSmoothing;
    this.wordSmoothing = wordSmoothing;
  }

  public static void main(String[] args) throws Exception {
    ArgCatcher argCatcher = new ArgCatcher();
    Arguments.parse(args, argCatcher);
    LatentDirichletFactorizer<Integer, String> factorizer = new LatentDirichletFactorizer<>(
        argCatcher.numSamples, argCatcher.topicSmoothing,
        argCatcher.wordSmoothing);
    Collection<File> c = new FileSequentialCollection(new File(
        argCatcher.filename), ".xml", true);
    System.err.println("Processing " + c.size() + " files.");
    ReaderIteratorFactory rif = new ReaderIteratorFactory(c);
    // Each newsitem element becomes one document.
    IteratorFromReaderFactory<String> ifrf = XMLBeginEndIterator
        .getFactory("newsitem");
    ObjectBank<String> bank = new ObjectBank<>(rif, ifrf);
    Set<String> stopwords = new HashSet<>();
    if (argCatcher.stopwords != null) {
      CollectionUtils.loadCollection(argCatcher.stopwords, String.class,
          stopwords);
    }
    TwoDimensionalCounter<Integer, String> counts = new TwoDimensionalCounter<>();
    // Indices advance for every document. A document whose tokens are all stopwords gets no row,
    // so it never appears in the factors.
    int docIndex = 0;
    for (String doc : bank) {
      // tokenize on whitespace and common punctuation
      String[] tokens = doc.split("[ \n\r\t\\.,!?:;\\-_()\"']+");
      for (String s : tokens) {
        // Tokens are lowercased before the stopword check, so the stopword file needs lowercase
        // entries. A text that begins with a separator splits into an empty first token, no word.
        s = s.toLowerCase();
        if (!s.isEmpty() && !stopwords.contains(s)) {
          counts.incrementCount(docIndex, s);
        }
      }
      docIndex++;
      if (docIndex % 100 == 0)
        System.err.println("Processed " + docIndex + " docs.");
    }
    Pair<TwoDimensionalCounter<Integer, Integer>, TwoDimensionalCounter<Integer, String>> factor = factorizer
        .factor(counts, argCatcher.numTopics);

    if (argCatcher.savePath != null) {
      // first.ser holds document-topic counts and second.ser holds topic-word counts.
      IOUtils.writeObjectToFile(factor.first(), argCatcher.savePath+"/first.ser");
      IOUtils.writeObjectToFile(factor.second(), argCatcher.savePath+"/second.ser");
    }
  }
}
