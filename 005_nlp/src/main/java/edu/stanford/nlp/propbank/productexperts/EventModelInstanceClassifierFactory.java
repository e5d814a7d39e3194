/*
 * Trains an event model by calling learn on the events of each training instance's correct option.
 * It then wraps that same model, not a copy, in an EventModelInstanceClassifier, so later
 * parameter changes made through the classifier reach the factory's model too. main builds a toy
 * data set, learns counts from it this way, and then fits the model's parameters by quasi-Newton
 * minimization of a negative log-likelihood function.
 */
package edu.stanford.nlp.propbank.productexperts;

import edu.stanford.nlp.optimization.QNMinimizer;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Interner;

import java.util.ArrayList;
import java.util.Iterator;

/** Factory for creating an instance classifier out of a given
    EventModel.  The model learns from the correct events of each
    training instance, and the returned classifier wraps that same
    model.
*/
class EventModelInstanceClassifierFactory implements InstanceClassifierFactory {

  EventModel model;
  
  EventModelInstanceClassifierFactory(EventModel model) {
    this.model = model;
  }
  
  public InstanceClassifier trainClassifier(Iterator iter) {
    int numTraining = 0;
    int numEvents = 0;
    while (iter.hasNext()) {
      Instance instance = (Instance) iter.next();
      // Only the correct alternative's events are learned; the other alternatives are never passed
      // to learn here.
      ArrayList events = instance.getCorrectEvents();
      numTraining++;

      Iterator it = events.iterator();
      while (it.hasNext()) {
        Event e = (Event) it.next();
        model.learn(e);
        numEvents++;
      }
    }
    System.err.println("learned from " + numTraining + " instances " + " having a total of " + numEvents + " events ");
    return new EventModelInstanceClassifier(model);
  }

  public static void main(String[] args) {
    ArrayList<String> other = new ArrayList();
    // Each correct event lists a status and then two colors. The status is broken when the colors
    // match and ok when they differ. Each wrong event has the same colors with the opposite
    // status.
    ArrayList<String> ass00C = new ArrayList();
    ass00C.add("broken");    
    ass00C.add("green");
    ass00C.add("green");

    ArrayList<String> ass00W = new ArrayList();
    ass00W.add("ok");    
    ass00W.add("green");
    ass00W.add("green");
    
    ArrayList<String> ass01C = new ArrayList();
    ass01C.add("ok");    
    ass01C.add("green");
    ass01C.add("red");
    
    ArrayList<String> ass01W = new ArrayList();
    ass01W.add("broken");    
    ass01W.add("green");
    ass01W.add("red");

    ArrayList<String> ass10C = new ArrayList();
    ass10C.add("ok");    
    ass10C.add("red");
    ass10C.add("green");
    
    ArrayList<String> ass10W = new ArrayList();
    ass10W.add("broken");    
    ass10W.add("red");
    ass10W.add("green");
    
    ArrayList<String> ass11C = new ArrayList();
    ass11C.add("broken");    
    ass11C.add("red");
    ass11C.add("red");
    
    ArrayList<String> ass11W = new ArrayList();
    ass11W.add("ok");    
    ass11W.add("red");
    ass11W.add("red");
    
    Event e00C = new OrderedListEvent("trafficLights", ass00C);
    Event e00W = new OrderedListEvent("trafficLights", ass00W);
    
    Event e01C = new OrderedListEvent("trafficLights", ass01C);
    Event e01W = new OrderedListEvent("trafficLights", ass01W);

    Event e10C = new OrderedListEvent("trafficLights", ass10C);
    Event e10W = new OrderedListEvent("trafficLights", ass10W);

    Event e11C = new OrderedListEvent("trafficLights", ass11C);
    Event e11W = new OrderedListEvent("trafficLights", ass11W);

    ArrayList<Instance> training = new ArrayList();

    // The two-event Instance constructor makes option 0 the correct one, so each instance sets a
    // correct event against its wrong twin.
    Instance i00 = new Instance(e00C, e00W);
    Instance i01 = new Instance(e01C, e01W);
    Instance i10 = new Instance(e10C, e10W);
    Instance i11 = new Instance(e11C, e11W);

    
    // i00 is added three times, so its correct event is learned three times as often as each of
    // the others.
    training.add(i00);
    training.add(i00);
    training.add(i00);
    training.add(i01);
    training.add(i10);
    training.add(i11);
    
    ArrayList<Instance> trainingFirst = new ArrayList();
    trainingFirst.add(i00);

    Object[] histNames = new Object[2];
    histNames[0] = new Integer(1);
    histNames[1] = new Integer(2);

    EventModel eM = WBInterpolatedEventModel.createModel("trafficLights", histNames, new Integer(0), new HashIndex(), new Interner(), 2.0, 1.0, 1, true);    
    
    // These are the parameter values before any counts are learned.
    System.err.println(eM.getParameters());
    
    Parameters params = eM.getParameters();

    InstanceClassifierFactory iCF = new EventModelInstanceClassifierFactory(eM);
    // The returned classifier is not kept; the call matters because learning fills eM's counts.
    iCF.trainClassifier(training.iterator());

    // The objective is built from the single instance i00 only.
    NegLogLikFunction function = new NegLogLikFunction(new EventModelInstanceClassifier(eM), trainingFirst, 0.0001, true, 10.0);

    QNMinimizer min = new QNMinimizer();
    
    // Minimization starts from a zero vector whose length is the model's parameter dimension.
    double[] xfinal = min.minimize(function, 0.0001, new double[params.dimension()]);
    for (int i = 0; i < xfinal.length; i++) {
      System.err.print(xfinal[i] + " ");
    }
    System.err.println();
    double[] modxfinal = new double[xfinal.length];
    // These fixed points need at least two parameters, since indexing element 1 of a shorter array
    // throws ArrayIndexOutOfBoundsException. The function value at each point is printed after the
    // optimized vector.
    modxfinal[0] = -5.0;
    modxfinal[1] = -1.0;
    System.err.println("mod " + function.valueAt(modxfinal));
    modxfinal[1] = 0.0;
    System.err.println("mod " + function.valueAt(modxfinal));
  }

}
