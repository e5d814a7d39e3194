package edu.stanford.cs.ra.arguments;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as a command-line option; the value is its help text. The field is filled by
 * {@link Arguments#parse} from the switch named by {@link Switch}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Argument {

  /**
   * Help text, printed in the usage that follows every parse error.
   */
  String value();

  /** The switch (or switches) that set the field, such as "--numTopics". */
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.FIELD)
  @interface Switch {
    /**
     * The first name is the one used in messages about a missing option.
     */
    String[] value();
  }

  /** The value, as written on a command line, that the field takes when its switch is absent. */
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.FIELD)
  @interface Default {
    /**
     * Converted only when the switch is absent, so a bad default fails only then.
     */
    String value();
  }

  /** Whether the switch must be given; options are optional unless marked REQUIRED. */
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.FIELD)
  @interface Policy {
    ArgumentPolicy value();
  }
}
