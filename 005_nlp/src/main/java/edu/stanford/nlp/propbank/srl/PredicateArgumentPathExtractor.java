/*
 * Reads a file of PropBank annotations, one per line. For each one it prints the tree path from
 * the predicate node to every argument node other than ARGM and REL. The constructor loads the
 * annotation's tree and strips its functional tags. It then finds the verb node by its treebank
 * address and collects one node per address of each kept argument. Finally it prints
 * Trees.pathNodeToNode from the verb to each of those nodes and appends each path to paths.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.propbank.TreebankFunctionalTagStripper;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeTransformer;
import edu.stanford.nlp.trees.Trees;
import edu.upenn.cis.propbank.Annotation;
import edu.upenn.cis.propbank.ArgLabel;
import edu.upenn.cis.propbank.ArgLoc;
import edu.upenn.cis.propbank.Argument;
import edu.upenn.cis.propbank.TreeAddress;
import edu.upenn.cis.treebank.TBNode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** This class computes the path from the predicate to every non-ARGM argument and prints each one. **/
public class PredicateArgumentPathExtractor {


  Tree verbRoot;
  List argumentNodes;
  List paths; // this is actually a list (for the arguments) of lists (the path for that argument from the verb)

  public PredicateArgumentPathExtractor(Annotation ann){
    Tree originalTree = null;
    // Failures in getting the tree or the verb node are only printed; the later steps then run
    // with null.
    try{
      originalTree = AnnotationUtils.getTree(ann);
    }catch(Exception e){
      e.printStackTrace();
    }

    TreeTransformer transformer = new TreebankFunctionalTagStripper();
    originalTree = transformer.transformTree(originalTree);

    TBNode verbNode = null;
    try{
      verbNode = ann.getTBNode();
    }catch(Exception e){
      e.printStackTrace();
    }
    Tree verbRoot = AnnotationUtils.addressedNode(verbNode,originalTree);
    List argsList = ann.getPAStruct().getArgs();
    List argumentNodes = new ArrayList ();
 
    Iterator it = argsList.iterator();
    while(it.hasNext()){
      Argument arg = (Argument)it.next();
      ArgLabel arg_label = arg.arg_label;
      // ARGM modifiers and the REL predicate itself are skipped, so only numbered arguments get
      // paths.
      if(arg_label.equals(ArgLabel.ARGM) || arg_label.equals(ArgLabel.REL)) continue;
      ArgLoc arg_loc = arg.location;
      // An argument split over several addresses adds one node per address, and so one printed
      // path per address.
      Iterator innerIt = arg_loc.getAddresses().iterator();
      while(innerIt.hasNext()){
        TreeAddress ta = (TreeAddress) innerIt.next();
        Tree argLocation = AnnotationUtils.addressedNode(ta,originalTree);
        argumentNodes.add(argLocation);
      }
    }
    
    this.paths = new ArrayList();
    it = argumentNodes.iterator();
    while(it.hasNext()){
      Tree argNode = (Tree) it.next();
      // Each path starts at the verb and ends at the argument, within the stripped tree.
      List path = Trees.pathNodeToNode(verbRoot, argNode, originalTree);
      System.out.println(path);
      paths.add(path);
    }

   
  }

  public static void main(String[] args) {
    // args[0] names the annotation file; each line is parsed into one Annotation.
    String annFile = args[0];

    BufferedReader in = null;
    try{
      in =new BufferedReader(new FileReader(annFile));
    }catch(IOException e){
      e.printStackTrace();
      return;
    }

    // Reads until readLine returns null. A line that fails to parse or process is printed and
    // skipped, so later lines still run.
    while (true){
      try {
        String ln = in.readLine();
        if (ln==null) break;
        Annotation ann = AnnotationUtils.newAnnotation(ln);
        new PredicateArgumentPathExtractor(ann);
      }
      catch (Exception e) {
        e.printStackTrace();
        continue;
      }
    }
  }

}
