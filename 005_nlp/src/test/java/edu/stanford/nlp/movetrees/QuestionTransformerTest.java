/*
 * Tests a question transformer two ways: as a service in a separate JVM, reached through a service
 * registry, and directly in this process. The socket test points this JVM and the child at one
 * registry directory through the serviceRegistry.dir property. It starts the service and polls the
 * registry until the inner service is listed, then asks the client for the question's type and its
 * declarative form. The in-process test checks that the wh-phrase is put back into its gap, for
 * both an object question and a subject question.
 */
package edu.stanford.nlp.movetrees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.stanford.nlp.service.ServiceRegistry;
import edu.stanford.nlp.trees.Tree;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class QuestionTransformerTest {

  /**
   * An object question: the SQ has its own subject NP, and the wh-word's gap is after "buy".
   */
  private static final String OBJECT_QUESTION =
      "(ROOT (SBARQ (WHNP (WP What)) (SQ (VBD did) (NP (NNP John)) (VP (VB buy))) (. ?)))";

  /** The service's main in a process of its own; a client in this one asks it over the socket. */
  @Test
  public void theServiceAnswersTypeAndDeclarativeOverTheSocket() throws Exception {
    // A fresh temporary directory for each run. It reaches this JVM through the property and the
    // child through -D, so the client and the server read the same registry.
    File dir = Files.createTempDirectory("registry").toFile();
    // setProperty returns the previous value, or null if none was set, and the finally block uses
    // it to put that value back.
    String before = System.setProperty("serviceRegistry.dir", dir.getPath());
    // The child runs this JVM's own java binary and class path, so it loads the same classes. Its
    // output is discarded, so an unread pipe can't fill up and stall it.
    Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), "-DserviceRegistry.dir=" + dir.getPath(),
        QuestionTransformerService.class.getName()).redirectErrorStream(true)
        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    try {
      String name = QuestionTransformerService.InnerQuestionTransformerService.class.getName();
      // Polls up to 600 times, 100 ms apart, which is about a minute. The assert after the loop
      // fails the test if the service never appeared.
      for (int i = 0; i < 600 && !new ServiceRegistry().hasService(name, true); i++) {
        Thread.sleep(100);
      }
      assertTrue(new ServiceRegistry().hasService(name, true));
      // Once the service is registered, the lookup hands back a client of the remote kind, which
      // the simple class name confirms before any question is sent.
      QuestionTransformerService.QuestionTransformerLookalike qt = QuestionTransformerService.getQuestionTransformer(true);
      assertEquals("RemoteQuestionTransformer", qt.getClass().getSimpleName());
      Tree question = Tree.valueOf(OBJECT_QUESTION);
      // The remote answers are lower-cased, and the period replaces the question mark. Unlike the
      // in-process QuestionTransformer(false) below, the remote form fills the object gap with (NN
      // something) instead of the wh-word.
      assertEquals("what", qt.getType(question));
      assertEquals("(ROOT (S (NP (NNP John)) (VP (VBD did) (VP (VB buy) (NP (NN something)))) (. .)))",
          qt.transformTree(question).toString());
      // "how" is only part of its wh-phrase: it stays
      assertEquals("(ROOT (S (NP (PRP you)) (VP (VBD did) (VP (VB buy) (NP (ADJP (WRB how) (JJ many)) (NNS apples)))) (. .)))",
          qt.transformTree(Tree.valueOf("(ROOT (SBARQ (WHNP (WHADJP (WRB How) (JJ many)) (NNS apples)) (SQ (VBD did) (NP (PRP you)) (VP (VB buy))) (. ?)))")).toString());
    } finally {
      // Waiting after destroy makes sure the child has exited before the property is restored and
      // the next test begins.
      server.destroy();
      server.waitFor();
      // A property that was unset before must be cleared, since setProperty rejects a null value.
      if (before == null) {
        System.clearProperty("serviceRegistry.dir");
      } else {
        System.setProperty("serviceRegistry.dir", before);
      }
    }
  }

  /** The wh-phrase goes back to its trace: after the verb, or into the empty subject. */
  @Test
  public void whPhrasesGoBackToTheirTraces() throws Exception {
    // Constructed with false, this transformer keeps the wh-word itself, lower-cased, as the
    // object NP after the verb.
    QuestionTransformer qt = new QuestionTransformer(false);
    assertEquals("(ROOT (S (NP (NNP John)) (VP (VBD did) (VP (VB buy) (NP (WP what)))) (. .)))",
        qt.transformTree(Tree.valueOf(OBJECT_QUESTION)).toString());
    // A subject question: the SQ holds only a VP, so the wh-phrase becomes the S's subject NP in
    // front of it.
    Tree subjectQuestion = Tree.valueOf("(ROOT (SBARQ (WHNP (WP Who)) (SQ (VP (VBD saw) (NP (NNP Mary)))) (. ?)))");
    // getType is called statically here and gives the lower-cased wh-word.
    assertEquals("who", QuestionTransformer.getType(subjectQuestion));
    assertEquals("(ROOT (S (NP (WP who)) (VP (VBD saw) (NP (NNP Mary))) (. .)))",
        qt.transformTree(subjectQuestion).toString());
  }
}
