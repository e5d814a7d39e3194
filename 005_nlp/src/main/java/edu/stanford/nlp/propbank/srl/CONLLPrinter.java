/*
 * Turns predicted semantic-role assignments for one sentence into CoNLL-style column text. apply
 * hands a list of (TreeTargetRoles, predicate) pairs to printColumns, which writes a
 * predicate-word column and then one bracketed argument column per pair, built by printTree.
 * printTree rewrites labels through mapStrings and then addReferring, merges adjacent same-label
 * spans, marks repeated core labels with "C-", and adds a one-leaf "V" span at the predicate. The
 * row count comes from the first pair's tree, so every pair is expected to cover a tree with the
 * same leaves.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Function;
import edu.stanford.nlp.util.IntPair;
import edu.stanford.nlp.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CONLLPrinter
 implements Function<Object,Object>{
  

  
  /**
   * Any exception is printed and turned into a null return, including a failed cast when o is not
   * a List and the RuntimeExceptions thrown by printColumns and printTree.
   */
  public Object apply(Object o)
  {
    try{
     List<Pair<TreeTargetRoles,String>> list = (List<Pair<TreeTargetRoles,String>>)o;
     return printColumns(list);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }
  
  /**
   * Shortens a PropBank label: "ARGM-TMP" loses its first five characters and becomes "AM-TMP",
   * and "ARG1" keeps only its last character, giving "A1". A label with neither prefix yields
   * null. The ARGM test must come first, since "ARGM-TMP" also starts with "ARG".
   */
  public String CoreLabel(String label)
  {
    String newLabel=null;
    if (label.startsWith("ARGM"))
    {
      newLabel="AM-"+label.substring(5);
    }
    else if (label.startsWith("ARG"))
    {
      newLabel="A"+label.substring(label.length()-1);
    }
    return newLabel;
  }

  public Map<Tree,String> mapStrings(Map<Tree,String> argMap)
  {
    Map<Tree,String> newMap = new HashMap<Tree,String>();
    Tree nextTree=null;
    for (Iterator<Tree> it=argMap.keySet().iterator() ;it.hasNext();)
    {
      nextTree=(Tree) it.next();
      String label = argMap.get(nextTree);
      String newLabel=CoreLabel(label);
      newMap.put(nextTree,newLabel);
    }
    return newMap;
  }

  /**
   * A node whose category starts with "WH" gets "R-" before its label, so a WHNP labelled "A0"
   * becomes "R-A0". This runs after mapStrings in printTree, so the prefix lands on the short
   * form.
   */
  public Map<Tree,String> addReferring(Map<Tree,String> argMap)
  {
    Map<Tree,String> newMap = new HashMap<Tree,String>();
    Tree nextTree=null;
    for (Iterator<Tree> it=argMap.keySet().iterator() ;it.hasNext();)
    {
      nextTree=(Tree) it.next();
      String label = argMap.get(nextTree);


      String newLabel=label;
      if (nextTree.label().value().startsWith("WH"))
      {
        newLabel="R-"+newLabel;
      }
      newMap.put(nextTree,newLabel);
    }
    return newMap;
  }
  
  
  /**
   * Assumes that there are no conflicting tree roles in the input list 
   */
  public StringBuffer printColumns(List<Pair<TreeTargetRoles,String>> list)
  {
    // Row 0 of rows is the predicate column: "-" for every leaf, with each pair's predicate name
    // at its leaf index. Each later row holds the lines of one printTree column. The table is then
    // read out transposed, giving one output line per leaf.
    StringBuffer buffer = new StringBuffer();
    if (list.size()==0)
    {
      
      throw new RuntimeException("Error!");
    }
    int numTerms = (list.get(0).first()).tree().getLeaves().size();
    List<String[]>rows = new ArrayList<String[]>();
    String[] terms = new String[numTerms]; 
    for (int i=0; i<numTerms; i++)
      terms[i] = "-\t";
    rows.add(terms);
    for (Pair<TreeTargetRoles,String> p:list)
    {
      TreeTargetRoles tTTR = p.first();
      String pred = p.second();
      // predNode is a preterminal, and its first child is the leaf whose position among the tree's
      // leaves picks the row for the predicate name.
      Tree predNode = tTTR.predNode().getChild(0);
      int predIndex = tTTR.tree().getLeaves().indexOf(predNode);
      String columnStr = printTree(tTTR.tree(),predNode,tTTR.argMap()).toString();
      rows.get(0)[predIndex] = pred.trim()+"\t";
      // printTree writes exactly one line per index from 0 through the root's span end, so
      // splitting on newlines gives one cell per leaf.
      rows.add(columnStr.trim().split("\n+"));
    }
   
    for (int term = 0; term<numTerms; term++)
    {
      for (int prop =0; prop<rows.size();prop++)
      {
        String[] col= rows.get(prop);
        String str = col[term];
        buffer.append(str);
        if (prop<rows.size()-1)
          buffer.append("\t");
        else if (term<numTerms-1)
          buffer.append("\n");
      }
    }
    buffer.append("\n");
    return buffer;
  }


  /**
   * Produces one line per leaf for a single predicate. For example, A0 over leaves 0-1 with the
   * predicate at 2 gives "(A0*", "*)", "(V*)".
   */
  public StringBuffer printTree(Tree tree, Tree predNode, Map<Tree,String> argMap)
  {
    StringBuffer sb = new StringBuffer();
    System.err.println("arguments are "+argMap.toString() + " predicate "+ predNode.label());
    argMap=mapStrings(argMap);
    argMap=addReferring(argMap);
    
    
    AnnotationUtils.getSpanMap(tree);
    
    //mark arguments in sentence by start and end points
    HashMap<Integer,Pair<Integer,String>> startLabels = new HashMap<Integer,Pair<Integer,String>>();
    HashMap<Integer,Pair<Integer,String>> endLabels   = new HashMap<Integer,Pair<Integer,String>>();
    IntPair predSpan = (IntPair)((CoreLabel) predNode.label()).get(CoreAnnotations.SpanAnnotation.class);
    // Spans are inclusive leaf indices, and each argument is keyed both by its start and by its
    // end. If two arguments share a start, only the later one stays in startLabels.
    for (Iterator<Tree> it = argMap.keySet().iterator();it.hasNext();)
    {
      Tree nextArgument = (Tree) it.next();
      String label = argMap.get(nextArgument);               
      IntPair span = (IntPair)((CoreLabel) nextArgument.label()).get(CoreAnnotations.SpanAnnotation.class);
      int start = span.get(0);
      int end   = span.get(1);
      System.err.print("arg "+label+" "+start+" "+end+"\t");
      startLabels.put(start,new Pair<Integer,String>(end,label));
      endLabels.put(end,new Pair<Integer,String>(start,label));
    }   
   System.err.println("starting with arguments "+argMap.values());
    boolean merged = false;
    
    // A merge changes the key set, so the scan breaks and restarts from the sorted starts until a
    // pass merges nothing. For example, A1 over 2-3 and A1 over 4-6 become A1 over 2-6, and the
    // entries at start 4 and end 3 are dropped.
    do
    {
      merged = false;
      Object keys[]=startLabels.keySet().toArray();
      System.err.println(keys.length+" arguments");
      Arrays.sort(keys);
      
      for (int i=0;i<keys.length;i++)
      {
        Integer startI = (Integer) keys[i];
        Pair<Integer,String> endLab =startLabels.get(startI);
        String label = endLab.second();
        int start = startI.intValue();
        int end   = endLab.first().intValue();
        //merge directly adjacent arguments of the same type into a single argument
        
        Pair<Integer,String> candidateRight =startLabels.get(end+1); 
        if (candidateRight !=null)
        {
          
          if (candidateRight.second().equals(label))
          {
            
            startLabels.remove(new Integer(end+1));
            endLabels.remove(new Integer(end));

            end=candidateRight.first().intValue();     
            startLabels.put(new Integer(start),new Pair<Integer,String>(end,label));
            endLabels.put(new Integer(end),new Pair<Integer,String>(start,label));
            
            
            merged=true;
            break;
          }
      }
      }
    } while (merged);
    
    HashSet<String> seenLabels = new HashSet<String>();
    Object keys[]=startLabels.keySet().toArray();
    System.err.println("finally "+keys.length+" arguments");
    Arrays.sort(keys);
    // Walks arguments from left to right. The first core label of each kind is kept, and a later
    // one with the same label becomes "C-" plus the label (a second "A1" turns into "C-A1"), with
    // its endLabels pair updated to match. Adjunct labels may repeat unchanged.
    for (int startI=0;startI<keys.length;startI++)
    {
      Integer start = (Integer) keys[startI] ;
      Pair<Integer,String> value = startLabels.get(start);
      if (seenLabels.contains(value.second()) && isCore(value.second())) //already saw core label, make future ones C-
      {
        value.setSecond("C-"+value.second());
        Pair<Integer,String> otherValue = endLabels.get(value.first());
        otherValue.setSecond(value.second());
      }
      else
        seenLabels.add(value.second());
    }
            
              
    // The "V" span is added after the C- pass, so it is never renamed. It replaces any argument
    // starting at the predicate's leaf.
    startLabels.put(new Integer(predSpan.getSource()),new Pair<Integer,String>(predSpan.getSource(),"V"));
    
    int startIndex=0;
    // endPosition holds the inclusive end of the currently open span, and is -1 before any span
    // opens.
    int endIndex =  ((IntPair)((CoreLabel) tree.label()).get(CoreAnnotations.SpanAnnotation.class)).getTarget();
    int endPosition = -1;
    // Writes "(LABEL*" at a span start and "*)" at its end, closing on the same line when the span
    // is one leaf long, and "*" everywhere else; overlapping or out-of-range spans throw a
    // RuntimeException.
    for (int index=startIndex;index<=endIndex;index++)
    { 
      if (index==endPosition)
      {
        sb.append("*)\n");
      }
      else  
      {
        Pair<Integer,String> arg;
        if ((arg=startLabels.get(index))!=null)
        {
          sb.append("("+arg.second()+"*");
          if (endPosition>index)
          {
            System.err.println(" a new arg starts before the last one has ended "+index+" "+endPosition);
            throw new RuntimeException("a new arg starts before the last one has ended "+index+" "+endPosition);
          }
          endPosition =((Integer)arg.first()).intValue();
          System.err.println("argument start "+index+" end "+endPosition);
          if (endPosition<index || endPosition>endIndex)
          {
            System.err.println("end is less than start "+index+" "+endPosition+" label "+arg);
            throw new RuntimeException("end is less than start "+index+" "+endPosition+" label "+arg);
          }
          if (endPosition==index)
            sb.append(")\n");
          else
            sb.append("\n");
          
        }
        else 
          sb.append("*\n");
      }
    }
    
    return sb;
  }

  /**
   * Labels starting with "AM" or "ARGM" are adjuncts. Anything else counts as core, including "R-"
   * and "C-" forms.
   */
  public static boolean isCore(String label)
  {
    return !(label.startsWith("AM") || label.startsWith("ARGM"));
  }

  
  /**
   * Prints sample mappings to standard error: "ARG1" gives "A1", "ARGA" gives "AA", and "ARGM-TMP"
   * gives "AM-TMP".
   */
  public static void main(String[] args)
  {
    CONLLPrinter p = new CONLLPrinter();
    ArrayList<String> labels = new ArrayList<String>();
    labels.add("ARG1");
    labels.add("ARGA");
    labels.add("ARGM-TMP");
    
    for (Iterator<String> it =labels.iterator();it.hasNext();)
    {
      
      String label = (it.next()).toString();
      System.err.println("mapping label "+ label +" to label "+p.CoreLabel(label));
    }
    
  }
  
}
