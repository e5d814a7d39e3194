// Stand-in for the PropBank API's argument location (served by no registry): the tree addresses of
// one argument; type 0 is one address, 1 addresses joined by "," (a split argument), 2 joined by
// "*" (a chain of a trace and its antecedent).
package edu.upenn.cis.propbank;

import java.util.ArrayList;
import java.util.List;

public class ArgLoc {

  private final int type;
  private final List<TreeAddress> addresses;

  public ArgLoc(int type, List<TreeAddress> addresses) {
    this.type = type;
    this.addresses = new ArrayList<TreeAddress>(addresses);
  }

  public int locType() {
    return type;
  }

  public List<TreeAddress> getAddresses() {
    return addresses;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (TreeAddress ta : addresses) {
      if (sb.length() > 0) {
        sb.append(type == 2 ? '*' : ',');
      }
      sb.append(ta);
    }
    return sb.toString();
  }
}
