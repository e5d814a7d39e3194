package edu.stanford.nlp.web.crawler;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * What robots.txt lets the crawler fetch: per host, the path prefixes that it may not fetch. It
 * keeps the hosts used most recently, up to its capacity; a host dropped from it is fetched again.
 */
public class PermissionManager {

  private final Map<String, List<String>> restrictions;

  public PermissionManager(final int capacity) {
    // With access order, get and put move a host to the newest end, and eviction drops the least
    // recently used host. containsKey does not count as a use.
    restrictions = new LinkedHashMap<String, List<String>>(16, 0.75f, true) {
      // LinkedHashMap is Serializable, so this subclass declares its own id.
      private static final long serialVersionUID = 0;

      protected boolean removeEldestEntry(Map.Entry<String, List<String>> eldest) {
        // This runs after each put. With capacity 100, the 101st host removes the eldest.
        return size() > capacity;
      }
    };
  }

  public boolean containsKey(String host) {
    return restrictions.containsKey(host);
  }

  public void setPermissions(String host, List<String> restrictedList) {
    restrictions.put(host, restrictedList);
  }

  /**
   * Whether the path of url starts with none of its host's restricted prefixes.
   * NoSuchElementException if the host's permissions are not known.
   */
  public boolean isPermitted(URL url) {
    List<String> restricted = restrictions.get(url.getHost());
    if (restricted == null) {
      throw new NoSuchElementException("no permissions for " + url.getHost());
    }
    // getFile keeps the query, so "/a?b=1" is what gets matched. A URL with no path counts as "/",
    // which a "/" rule forbids.
    String path = url.getFile().isEmpty() ? "/" : url.getFile();
    for (String prefix : restricted) {
      if (path.startsWith(prefix)) {
        return false;
      }
    }
    return true;
  }

  /**
   * The Disallow prefixes of a robots.txt that hold for userAgent: those of the groups whose
   * User-agent is part of userAgent (case aside) if there is such a group, else those of the "*"
   * groups. A group is a run of User-agent lines and the lines after them; an empty Disallow
   * forbids nothing, and text after '#' is a comment.
   */
  public static List<String> parsePermissionsFile(String file, String userAgent) {
    List<String> own = new ArrayList<String>();
    List<String> any = new ArrayList<String>();
    boolean ownGroupFound = false;
    boolean inOwnGroup = false;
    boolean inAnyGroup = false;
    boolean readingAgents = false;
    // Lines may end in CRLF, CR or LF.
    for (String line : file.split("\r\n|\r|\n")) {
      int comment = line.indexOf('#');
      if (comment >= 0) {
        line = line.substring(0, comment);
      }
      int colon = line.indexOf(':');
      // Lines without a colon, blank ones included, are skipped and do not end a group.
      if (colon < 0) {
        continue;
      }
      String field = line.substring(0, colon).trim().toLowerCase();
      String value = line.substring(colon + 1).trim();
      if (field.equals("user-agent")) {
        // The first User-agent line after other fields starts a new group. Consecutive User-agent
        // lines join one group.
        if (!readingAgents) {
          inOwnGroup = inAnyGroup = false;
          readingAgents = true;
        }
        if (value.equals("*")) {
          inAnyGroup = true;
        } else if (!value.isEmpty() && userAgent.toLowerCase().contains(value.toLowerCase())) {
          inOwnGroup = ownGroupFound = true;
        }
      } else {
        // Any other field ends the run of agent lines. Only non-empty Disallow values are kept;
        // Allow and other fields add nothing.
        readingAgents = false;
        if (field.equals("disallow") && !value.isEmpty()) {
          // A group naming both "*" and this agent adds its rules to both lists.
          if (inOwnGroup) {
            own.add(value);
          }
          if (inAnyGroup) {
            any.add(value);
          }
        }
      }
    }
    // Once any group names this agent, the "*" rules are not used at all.
    return ownGroupFound ? own : any;
  }
}
