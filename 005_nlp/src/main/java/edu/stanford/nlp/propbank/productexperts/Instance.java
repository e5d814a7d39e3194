package edu.stanford.nlp.propbank.productexperts;

import java.util.ArrayList;

/**
   An instance is a collection of alternatives competing to be a particular event.
   Each alternative is represented as a list of events, and one of the
   alternatives is marked as the correct option.
*/

public class Instance {
  /**
   * One ArrayList of events per alternative; correctOption indexes into it.
   */
  ArrayList eventList;
  int correctOption;
  /**
   * Fixed from the list size at construction; later changes to eventList do not update it.
   */
  int numOptions;

  /**
   * Null unless the three-argument constructor is used, in which case label() throws.
   */
  Object[] labels;
  public Object label(int option) {
      return labels[option];
  }

  public Instance(ArrayList eventList, int correct) {
    numOptions = eventList.size();
    correctOption = correct;
    this.eventList = eventList;
  }

  public Instance(ArrayList eventList, int correct, Object[] labels) {
    numOptions = eventList.size();
    correctOption = correct;
    this.eventList = eventList;
    this.labels = labels;
  }

  /** Given a single option-event that should be higher than another option-event, create the instance */
  public Instance(Event first, Event second) {
    // The first event forms option 0, which is marked correct.
    correctOption = 0;
    numOptions = 2;
    eventList = new ArrayList();
    ArrayList eL0 = new ArrayList();
    eL0.add(first);
    eventList.add(eL0);
    ArrayList eL1 = new ArrayList();
    eL1.add(second);
    eventList.add(eL1);
  }
    
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(numOptions);    
    sb.append(" options\n ");
    for (int i = 0; i < numOptions; i++) {
      ArrayList arr = getEvents(i);
      sb.append(arr.toString());
      sb.append("\n");
    }
    return sb.toString();
  }

  ArrayList getEvents(int optionNo) {
    return (ArrayList) eventList.get(optionNo);
  }

  ArrayList getCorrectEvents() {
    return (ArrayList) eventList.get(correctOption);
  }

  public int alternatives() {
    return numOptions;
  }

}
