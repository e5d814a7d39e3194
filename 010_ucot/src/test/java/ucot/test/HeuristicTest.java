/*
 * Runs Abbott's heuristic on the first use case of a text file found on the classpath. The adapter
 * reads the file into a collection, the parser turns use case 0 into parsed data, and the
 * heuristic fills a fresh object analyze model. Each stage catches its exception, prints a
 * numbered stage message and fails the test. The test checks only that no stage throws, not what
 * the model contains.
 */
package ucot.test;

import java.net.URL;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.junit.Test;

import ucot.heuristic.AbbottsHeuristic;
import ucot.input.SimpleInputAdapter;
import ucot.input.UseCaseCollection;
import ucot.model.AnalyzeModel;
import ucot.model.object.ObjectAnalyzeModel;
import ucot.parser.ParsedData;
import ucot.parser.SimpleInputParser;

public class HeuristicTest extends TestCase {
  final String testFileName = "Core-SimpleInputAdapter-UseCases-Test.txt";
  
  @Test
  public void testAbbottsHeuristic() {
    System.out.println("TEST: Testing Abbott's Heuristic.");
    
    // Prepare test data
    
    URL file = null;
    try {
      // The test file is looked up on the test classpath.
      file = getClass().getResource("/" + testFileName);
    } catch (Exception e) {
      System.out.println("TEST: Failed to initialize AbbottsHeuristic test. Stage 1.");
      e.printStackTrace();
      Assert.fail(); return;
    }
    
    SimpleInputAdapter sia = new SimpleInputAdapter();
    
    UseCaseCollection collection = null;
    try {
      collection = sia.read(file);
    } catch (Exception e) {
      System.out.println("TEST: Failed to initialize AbbottsHeuristic test. Stage 2.");
      e.printStackTrace();
      Assert.fail();
      return;
    }

    SimpleInputParser sip = new SimpleInputParser();
    
    ParsedData data = null;
    try {
      // Only the first use case is parsed, so the file must contain at least one.
      data = sip.parse(collection.getUseCase(0));
    } catch (Exception e) {
      System.out.println("TEST: Failed to initialize AbbottsHeuristic test. Stage 3.");
      e.printStackTrace();
      Assert.fail();
      return;
    }
    
    AnalyzeModel model = new ObjectAnalyzeModel();

    AbbottsHeuristic heuristic = new AbbottsHeuristic();
    
    // Test heuristic
    
    try {
      heuristic.doHeuristic(data, model);
    } catch (Exception e) {
      System.out.println("TEST: AbbottsHeuristic failed.");
      System.out.println("TEST: -- " + e.getMessage());
      Assert.fail();
    }
  }
}
