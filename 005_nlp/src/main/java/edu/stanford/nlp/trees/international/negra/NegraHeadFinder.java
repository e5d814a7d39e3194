package edu.stanford.nlp.trees.international.negra;

import edu.stanford.nlp.trees.CollinsHeadFinder;
import edu.stanford.nlp.trees.Tree;

/**
 * Head rules for the Negra corpus in Penn form (STTS tags, Negra categories). A child whose edge
 * label is HD ("VVFIN-HD") is the head where the trees still carry edge labels; otherwise the
 * category's rules decide, as in CollinsHeadFinder.
 */
public class NegraHeadFinder extends CollinsHeadFinder {

  private static final long serialVersionUID = -7253035927065152766L;

  /** Whether a child marked HD is taken before the rules are tried. */
  private final boolean useHeadMarks;

  public NegraHeadFinder() {
    this(true);
  }

  /**
   * Protected so that subclasses such as OldNegraHeadFinder can turn off the HD marks; the public
   * constructor always keeps them on.
   */
  protected NegraHeadFinder(boolean useHeadMarks) {
    super(new NegraPennLanguagePack());
    this.useHeadMarks = useHeadMarks;
    rule("S", "left", "VVFIN", "VAFIN", "VMFIN", "VVIMP", "VAIMP");
    rule("S", "right", "VP", "CVP", "VVPP", "VAPP", "VMPP", "VVINF", "VAINF", "VMINF", "S", "CS");
    rule("VP", "right", "VVINF", "VVIZU", "VVPP", "VAINF", "VAPP", "VMINF", "VMPP", "VZ", "VP", "CVP", "VVFIN",
        "VAFIN", "VMFIN", "PTKVZ");
    rule("VZ", "right", "VVINF", "VAINF", "VMINF", "VVIZU");
    rule("NP", "rightdis", "NN", "NE", "MPN", "NP", "CNP", "PN", "NM");
    rule("NP", "right", "CARD", "PPER", "PIS", "PDS", "PRELS", "PWS", "PPOSS", "ADJA", "PIAT");
    rule("PP", "left", "APPR", "APPRART", "APPO", "APZR", "PROAV", "PWAV");
    rule("AP", "right", "ADJD", "ADJA", "CAP", "AA", "ADV", "PIS");
    rule("AVP", "right", "ADV", "AVP", "ADJD", "PROAV", "PWAV", "PP");
    rule("AA", "right", "ADJD", "ADJA");
    rule("PN", "right", "NE", "NN");
    rule("MPN", "right", "NE", "NN", "FM");
    rule("NM", "right", "CARD", "NN");
    rule("QL", "right", "CARD");
    rule("MTA", "right", "ADJA", "ADJD", "NN");
    // Coordinations are headed by their first conjunct.
    rule("CNP", "left", "NP", "CNP", "NN", "NE", "PN");
    rule("CS", "left", "S", "CS");
    rule("CVP", "left", "VP", "CVP");
    rule("CVZ", "left", "VZ");
    rule("CAP", "left", "AP", "CAP", "ADJD", "ADJA");
    rule("CPP", "left", "PP", "CPP");
    rule("CAVP", "left", "AVP", "CAVP", "ADV");
    rule("CAC", "left", "APPR", "AVP");
    rule("CCP", "left", "AVP");
    rule("CO", "left");
    rule("DL", "left");
    rule("ISU", "left");
    rule("CH", "left");
  }

  @Override
  protected Tree findHead(String category, Tree[] kids) {
    // Because useHeadMarks is in the loop condition, a finder without head marks goes straight to
    // the category rules.
    for (int k = 0; useHeadMarks && k < kids.length; k++) {
      String v = kids[k].value();
      // The whole label must match. "VVFIN-HD" and "VVFIN-HD-1" match; "HD", "-HD" and "VVFIN-HDX"
      // do not. The first marked child from the left is returned, and a null label is skipped.
      if (v != null && v.matches(".+-HD(-.*)?")) {
        return kids[k];
      }
    }
    return super.findHead(category, kids);
  }
}
