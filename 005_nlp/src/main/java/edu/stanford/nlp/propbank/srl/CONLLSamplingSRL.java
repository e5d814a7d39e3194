/*
 * Runs semantic role labeling over treebank files and writes either CoNLL columns or, with
 * -sample, scored candidate lines, once per sample number in a range. main parses flags into the
 * static fields and builds a flat or single-joint identifier-and-labeler. It then reads each tree
 * in order alongside the next line of the predicate-index file. For every predicate, up to 15
 * assignments are scored and log-normalized, and then either all of them are printed or the best
 * one is kept for CONLLPrinter's per-sentence block. The remaining static readers fill shared
 * per-sentence lists, and getFlatAssignmentScore scores a given assignment under the flat models.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counter;
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.trees.DiskTreebank;
import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.PennTreeReader;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeReader;
import edu.stanford.nlp.trees.TreeReaderFactory;
import edu.stanford.nlp.util.Function;
import edu.stanford.nlp.util.IntPair;
import edu.stanford.nlp.util.Pair;
import edu.stanford.nlp.util.Triple;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CONLLSamplingSRL
{

  private static boolean useTopN = false;
  private static boolean flat = true;
  private static boolean singleJoint = false;

  /**
   * These are per-sentence lists filled in file order by the read methods, so entry i belongs to
   * sentence i.
   */
  private static List<List<Pair<Integer,String>>> listOfTargetLists = new ArrayList<List<Pair<Integer,String>>>();
  private static List<Integer> numTermsList = new ArrayList<Integer>();
  private static List<Map<IntPair,String>> spanMapList = new ArrayList<Map<IntPair,String>>();



  private static String flatIdModel =  "c:/save/argmplus/id/flat/xpsameer/dev.5k.ann";
  private static String flatClsModel = "c:/save/argmplus/cls/flat/xpsameer/dev.5k.ann";
  
  
   
  private static String singleJointPath = "/scr/jdoe/propbank/thesisruns/add_features/auto/jic/num10/jicdata/";


  private static String jointClsModel = "/u/jdoe/scr/conll05/experiments/xpsameer/Ifeb04/cls/argmplus/";
  private static String jointIdModel = "/u/jdoe/scr/conll05/experiments/xpsameer/Ifeb04/id/argm/";

  private static int topNFlat = 4;

  // number of top identifications to try for the joint models
  private static int topNId = 4;
  // number of top classifications to try for the joint models
  private static int topNCls = 4;
  // number of top parses for singleJoint
  private static int topFlat = 15;

  // weight for identification in the joint model
  private static double idWeight = 1.0;
  private static double topNAlpha = 1.0;
  // weight for flat prior in joint models
  private static double flatPriorAlpha = 1.0;

  private static int topNCap = 5;

  /**
   * Joins the three scores and the integer with tabs, so ((0.5, 1.2, -3.0), 1) becomes
   * "0.5\t1.2\t-3.0\t1".
   */
  private static String exampleString(Pair<Triple<Double,Double,Double>, Integer> datum)
  {
    String s = datum.first().first()+"\t"+datum.first().second()
    +"\t"+datum.first().third()+"\t"+datum.second();
    return s;
  }

  /**
   * Replaces numTermsList rather than appending to it. Each line must hold one integer, and a
   * non-numeric line throws NumberFormatException.
   */
  public static void readNumTermsFile(String numTermsFile) throws IOException
  {
    BufferedReader br = new BufferedReader(new FileReader(numTermsFile));
    numTermsList = new ArrayList<Integer>();
    String line;
    while ((line = br.readLine()) != null)
    {
      int numTerms = Integer.parseInt(line.trim());
      numTermsList.add(numTerms);
    }
    br.close();
  }

  /**
   * Each line holds whitespace-separated start-end:LABEL tokens and becomes one span-to-label map.
   * Every "R-" and "C-" is stripped, so "3-5:R-A0" maps (3,5) to "A0". A token that does not split
   * into two parts on ':' and then on '-' throws, and so does a blank line, whose single empty
   * token has no colon. Unlike the other readers, this one appends without clearing.
   */
  public static void readSpanFile(String spanFile) throws IOException
  {
    BufferedReader br = new BufferedReader(new FileReader(spanFile));
    String line;
    while ((line = br.readLine()) != null)
    {
      String[] args = line.split("\\s+");
      Map<IntPair,String> spanMap = new HashMap<IntPair,String>();
      for (int i = 0; i < args.length; i++)
      {
        String[] pieces = args[i].split(":");

        if(pieces.length != 2)
          throw new RuntimeException("Error!");

        String arg = pieces[1];
        arg = arg.replaceAll("R-","");
        arg = arg.replaceAll("C-","");

        String[] spanArray = pieces[0].split("-");
        if(spanArray.length != 2)
          throw new RuntimeException("Error!");
        
        IntPair span = new IntPair(Integer.parseInt(spanArray[0]),
                                   Integer.parseInt(spanArray[1]));
        spanMap.put(span,arg);
      }
      spanMapList.add(spanMap);
    }
    br.close();
  }
  
  /**
   * Re-keys the labels by each node's span. Nodes with equal spans keep only one label, and a node
   * without a span throws.
   */
  public static Map<IntPair,String> getArgSpanMap(Map<Tree,String> m)
  {
    Map<IntPair,String> spanMap = new HashMap<IntPair,String>();
    for (Tree t: m.keySet())
    {
      IntPair span = t.getSpan();
      if (span== null)
        throw new RuntimeException("Horrible Error");
      spanMap.put(span,m.get(t));
    }
    return spanMap;  
  }

  /**
   * Each line alternates leaf positions and predicate names, so "4 run 9 eat" gives
   * [(4,run),(9,eat)]. A blank line still adds an empty list, which keeps entries aligned with the
   * trees that main pairs them with.
   */
  public static void readListOfTargetListsFile(String predIndicesFile) throws IOException
  {
    BufferedReader br = new BufferedReader(new FileReader(predIndicesFile));
    listOfTargetLists = new ArrayList<List<Pair<Integer,String>>>();
    String line;
    while ((line = br.readLine()) != null)
    {
      String[] s = line.split("\\s+");
      List<Pair<Integer,String>> targetList = new ArrayList<Pair<Integer,String>>();
      if (s.length>=2)
      {
        for(int i=0; i<s.length; i+=2)
        {
          Integer pos = Integer.parseInt(s[i]);
          String pred = s[i+1];
          targetList.add(new Pair(pos,pred));
        }
      }
      listOfTargetLists.add(targetList);
    }
    br.close();
  }

  /**
   * Builds an argument-free block with one row per term. The row matching the entry at targetIndex
   * gets its predicate name and every other row gets "-"; each row then has one "\t*" per target.
   * targetList must be non-empty.
   */
  private static StringBuffer getEmptyColumns(int numTerms,
                                        List<Pair<Integer,String>> targetList)
  {
    StringBuffer buffer = new StringBuffer();
    int targetIndex = 0;
    int numProps = targetList.size();
    for(int i=0; i<numTerms; i++)
    {
      Integer targetPosition = targetList.get(targetIndex).first();
      if(i==targetPosition)
      {
        String pred = targetList.get(targetIndex).second();
        buffer.append(pred);
      }
      else
        buffer.append("-");
      for(int j=0; j<numProps; j++)
        buffer.append("\t*");
      buffer.append("\n");
    }

    	return buffer;
  }
  
  /**
   * Adds, for every node in the assignment, the flat identifier's log probability of "ARG" and the
   * flat classifier's log probability of the node's assigned label, giving the log of their
   * product. An empty assignment scores 0. The casts require flatIAndL to hold a FlatIdentifier
   * and a FlatSemanticLabeler.
   */
  private static double getFlatAssignmentScore(IdentifierAndLabeler flatIAndL,
                                               Tree root, Tree predNode, HashMap<Tree,String> assignment)
  {
	 FlatModel flatIdModel = 
		 ((FlatIdentifier) flatIAndL.idModel).idModel;
	 FlatModel flatClsModel = ((FlatSemanticLabeler) flatIAndL.clsModel).clsModel;
	  flatIdModel.setParams(root, predNode);
	  flatClsModel.setParams(root, predNode);
	  double flatLogSum=0;
	  for(Tree t : assignment.keySet())
	  {
		  String clsLabel=assignment.get(t);

		  Datum idDatum = flatIdModel.getDatum(t);
		  Datum clsDatum = flatClsModel.getDatum(t);
		  Counter idCounter = flatIdModel.scoresOf(idDatum);
		  Counter clsCounter = flatClsModel.scoresOf(clsDatum);
		  Counter normIdCounter = ArgumentNodePriorTransformer.logProbabilityOf(idDatum, idCounter);
		  Counter normClsCounter = ArgumentNodePriorTransformer.logProbabilityOf(clsDatum, clsCounter);
		  flatLogSum+=normIdCounter.getCount("ARG");
		  flatLogSum+=normClsCounter.getCount(clsLabel);
	  }
	  return flatLogSum;
  }
  
  public static void main(String[] args) throws IOException
  {

    double weight = 1.0;
    String lrFile = null;
    String devAnn = null;
    String treebankPrefix = null;
    int start = 0;
    int end = 0;
    String outFile = null;
    String predIndicesFilename = null;
    System.out.println(args.length);
    boolean sample = false;
    // A flag that takes a value consumes the next argument through ++i, and unrecognized arguments
    // are ignored. -sjoint turns off flat and turns on singleJoint.
    for(int i=0; i<args.length; i++)
    {
      if (args[i].equals("-prefix"))
          treebankPrefix = args[++i];
      if (args[i].equals("-predIndices"))
        predIndicesFilename = args[++i];
      if (args[i].equals("-outName"))
        outFile = args[++i];
      if (args[i].equals("-weight"))
        weight = Double.parseDouble(args[++i]);
      if (args[i].equals("-start"))
        start = Integer.parseInt(args[++i]);
      if (args[i].equals("-end"))
        end = Integer.parseInt(args[++i]);
      if (args[i].equals("-sjoint"))
      {
        flat = false;
        singleJoint = true;
      }
      if (args[i].equals("-goldAnn"))
      {
        devAnn = args[++i];
      }
      if (args[i].equals("-flatIdModel"))
      {
        flatIdModel = args[++i];
      }
      if (args[i].equals("-singleJointPath"))
        singleJointPath = args[++i];
      if (args[i].equals("-flatClsModel"))
      {
        flatClsModel = args[++i];
      }
      if (args[i].equals("-sample"))
      {
        sample = true;
      }
    }
    
          
    AnnotationUtils.CORE_ONLY=false;
    AnnotationUtils.ARGM_PLUS=true;
    IdentifierAndLabeler flatIAndL = null;
    IdentifierAndLabeler iAndL=null;
    if (flat)
    {
      flatIAndL = SRLText.getFlatIdentifierAndLabeler(flatIdModel,flatClsModel);
      iAndL=flatIAndL;
    }
    else if (!singleJoint)
    {
      iAndL =   SRLText
            .getJointIdentifierAndLabeler(
                jointIdModel,
                flatIdModel,
                jointClsModel,
                flatClsModel,
                topNId,
                topNCls,
                true,
                true,
                idWeight);
    }
    else{
      iAndL =   SRLText
      .getSingleJointIdentifierAndLabeler(singleJointPath, flatIdModel, flatClsModel,
          topFlat, flatPriorAlpha);
    }
    SRLTransformer srlTransformer = new SRLTransformer();
    System.out.println("Flat Id Model: " + flatIdModel);
    System.out.println("Flat Cls Model: " + flatClsModel);
    System.out.println("running model flat ? "+flat+" single joint "+ singleJoint);
    
    // Declared as a raw Function because sample mode passes it a single TreeTargetRoles, while the
    // CONLL path passes a list of (TreeTargetRoles, predicate) pairs.
    Function printer;
    if (sample)
      printer = new LabeledTreePrinter();
    else
      printer=new CONLLPrinter();
    // One pass runs per sample number from start through end inclusive, so the defaults of 0 and 0
    // give a single pass. When sampling, both the output file and the tree file carry the
    // ".sample-N" suffix.
    for(int sampleNum = start; sampleNum<= end; sampleNum++)
    {
      PrintStream outStream = new PrintStream(new FileOutputStream(outFile+(sample?".sample-"+sampleNum:"")));
      // read in the specified resource
      DiskTreebank treebank = new DiskTreebank(new TreeReaderFactory() {
        public TreeReader newTreeReader(Reader in) {
          return new PennTreeReader(in, new LabeledScoredTreeFactory());
        }
      });  

      
      String treebankFile = treebankPrefix;
      if (sample)
      {
        System.err.println("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        
        treebankFile = treebankPrefix+".sample-"+sampleNum;
      }
      System.err.println("treebankFile: " + treebankFile);
      treebank.loadPath(treebankFile);

      Iterator<Tree> treebankIt = treebank.transform(srlTransformer).iterator();
      
      String listOfTargetListsFile = predIndicesFilename;
      // The predicate-index file is reread on every pass, so each pass pairs its target lists from
      // the first sentence again.
      readListOfTargetListsFile(listOfTargetListsFile);

      Iterator<List<Pair<Integer,String>>> targetListIt = listOfTargetLists.iterator();

      int sentenceIndex = 0;
      while (treebankIt.hasNext())
      {
        // Trees and predicate-index lines are paired by order. A file with fewer lines than trees
        // makes targetListIt.next() throw NoSuchElementException.
        Tree tree = (Tree) treebankIt.next();
  
          System.err.println("calling doSRL");
          tree.taggedYield();
          
          List<Pair<Tree,Double>> topParses=null;
          
          
          int numTerms = tree.getLeaves().size();
          double treeLogProbNormalizer=0;
          

          //getting target list for sentence
          List<Pair<Integer,String>> targetList = targetListIt.next();
          
          List<Pair<TreeTargetRoles,String>> toPrint = new ArrayList<Pair<TreeTargetRoles,String>>();
          for (Pair<Integer,String> p:targetList)
          {
            Integer pos=p.first();
            String pred = p.second();
            PredRootNodeExtractor.setStem(pred);
            tree.pennPrint();
            // pos indexes leaves from 0. The predicate node is the leaf's parent, which
            // CONLLPrinter maps back to the leaf through getChild(0).
            Tree predNode = tree.getLeaves().get(pos).parent(tree);

            Map<Tree,String> correctMap = new HashMap<Tree,String>();
            Collection<SortedSequenceAssignment> topAssignments = iAndL.topAssignments(tree,predNode,15,correctMap);

            // Equal TreeTargetRoles from different assignments share one entry with their scores
            // added. The counts are then log-normalized so that their exponentials sum to 1.
            ClassicCounter<TreeTargetRoles> scores = new ClassicCounter<TreeTargetRoles>();
            for (SortedSequenceAssignment ssa : topAssignments)
            {
              TreeTargetRoles ttr = new TreeTargetRoles(ssa.root,ssa.predNode,ssa.mapLabels());
              scores.incrementCount(ttr,ssa.score());
            }
            Counters.logNormalizeInPlace(scores);
            // In sample mode every candidate is written on its own line as log score, position,
            // predicate and printer output, and continue skips the argmax.
            if (sample)
            {
              for (TreeTargetRoles ttr:scores.keySet())
              {
                double score = scores.getCount(ttr);
                String line = score+"\t"+pos+"\t"+pred+"\t"+printer.apply(ttr);
                outStream.println(line);
              }
              continue;
            }
            TreeTargetRoles ttr = Counters.argmax(scores);
            toPrint.add(new Pair<TreeTargetRoles,String>(ttr,pred));
          }
          
          // printColumns ends its block with a newline, so println leaves a blank line after each
          // sentence. A sentence with no predicates instead gets one "-" per term plus a blank
          // line. In sample mode a bare blank line separates sentences.
          if (!sample)
          {
            if (toPrint.size()>0)
              outStream.println(printer.apply(toPrint));
            else {
              for (int i=0;i<numTerms;i++)
                outStream.println("-");
              outStream.println();
            }
              
          }
          else
            outStream.println();
          
      sentenceIndex++;
      }
    // Closed at the end of each pass, before the next sample's file is opened.
    outStream.close();
    }
    
  }
}
