package edu.stanford.cs.ra.arguments;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fills the fields marked with {@link Argument} and {@link Argument.Switch} from a command line.
 * Each switch is followed by its value, converted to the field's type (String, a primitive or its
 * wrapper, an enum, or any class with a String constructor such as File); a boolean switch may
 * stand alone for true. A switch that is absent leaves its field at its {@link Argument.Default},
 * or else at the value it already holds. Arguments that are not switches are handed back in order.
 * A missing required option, an unknown switch, a switch without a value or a value that does not
 * convert ends parsing with an IllegalArgumentException that names it, followed by the usage.
 */
public class Arguments {

  private Arguments() {
  }

  /** Fills the static option fields of type. */
  public static ArgumentPopulatorResult parse(String[] args, Class<?> type) {
    return parse(args, type, null);
  }

  /** Fills the option fields of target. */
  public static ArgumentPopulatorResult parse(String[] args, Object target) {
    return parse(args, target.getClass(), target);
  }

  /**
   * With no target only static fields are filled, and with a target only instance fields.
   */
  private static ArgumentPopulatorResult parse(String[] args, Class<?> type, Object target) {
    Map<String, Field> switches = new LinkedHashMap<String, Field>();
    List<Field> fields = new ArrayList<Field>();
    // Walks the class and then its superclasses. If two fields share a switch name, the superclass
    // field wins, since it is put later.
    for (Class<?> c = type; c != null; c = c.getSuperclass()) {
      for (Field f : c.getDeclaredFields()) {
        Argument.Switch names = f.getAnnotation(Argument.Switch.class);
        if (names == null || Modifier.isStatic(f.getModifiers()) != (target == null)) {
          continue;
        }
        // Lets private option fields be set.
        f.setAccessible(true);
        fields.add(f);
        for (String name : names.value()) {
          switches.put(name, f);
        }
      }
    }
    Set<Field> given = new HashSet<Field>();
    List<String> unused = new ArrayList<String>();
    for (int i = 0; i < args.length; i++) {
      Field f = switches.get(args[i]);
      if (f == null) {
        // Anything starting with "-" and longer than one character must be a known switch. So a
        // lone "-" passes through as unused, but a negative number given as a positional argument
        // is rejected.
        if (args[i].startsWith("-") && args[i].length() > 1) {
          throw error("unknown option " + args[i], fields);
        }
        unused.add(args[i]);
        continue;
      }
      String name = args[i];
      String value;
      boolean flag = f.getType() == boolean.class || f.getType() == Boolean.class;
      // A boolean switch consumes the next argument only if it is exactly "true" or "false". "--v
      // x" sets true and leaves x unused.
      if (flag && (i + 1 == args.length || !isBoolean(args[i + 1]))) {
        value = "true";
      } else if (i + 1 == args.length) {
        throw error("option " + name + " needs a value", fields);
      } else {
        value = args[++i];
      }
      set(f, target, value, name, fields);
      // A repeated switch is set each time, so the last value wins.
      given.add(f);
    }
    // Defaults run after the command line, only for fields not given. A field with neither a
    // default nor a switch keeps its value.
    for (Field f : fields) {
      if (given.contains(f)) {
        continue;
      }
      Argument.Default def = f.getAnnotation(Argument.Default.class);
      Argument.Policy policy = f.getAnnotation(Argument.Policy.class);
      if (def != null) {
        set(f, target, def.value(), switchName(f), fields);
      } else if (policy != null && policy.value() == ArgumentPolicy.REQUIRED) {
        throw error("missing required option " + switchName(f), fields);
      }
    }
    return new ArgumentPopulatorResult(unused.toArray(new String[unused.size()]));
  }

  private static void set(Field f, Object target, String value, String name, List<Field> fields) {
    try {
      f.set(target, convert(value, f.getType()));
    } catch (IllegalArgumentException e) {
      // Covers both a value that fails to convert and a converted value the field won't take.
      throw error("bad value '" + value + "' for option " + name + " (" + f.getType().getSimpleName() + ")", fields);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException("cannot set option field " + f, e);
    }
  }

  private static Object convert(String value, Class<?> type) {
    // Boxes primitive types so one lookup serves both: int becomes Integer, and other types are
    // unchanged.
    Class<?> boxed = MethodType.methodType(type).wrap().returnType();
    if (boxed == String.class) {
      return value;
    }
    if (boxed == Boolean.class) {
      // Only lowercase "true" and "false" are accepted; "TRUE" is an error, not false.
      if (!isBoolean(value)) {
        throw new IllegalArgumentException(value);
      }
      return Boolean.valueOf(value);
    }
    try {
      try {
        // A static valueOf(String) is preferred. It covers the wrappers and enums, where names
        // must match exactly. Other classes fall back to a String constructor.
        Method valueOf = boxed.getMethod("valueOf", String.class);
        if (Modifier.isStatic(valueOf.getModifiers())) {
          return valueOf.invoke(null, value);
        }
      } catch (NoSuchMethodException e) {
        // no valueOf: try a String constructor
      }
      return boxed.getConstructor(String.class).newInstance(value);
    } catch (InvocationTargetException e) {
      // A conversion that throws, such as NumberFormatException, becomes a usage error reporting
      // the bad value.
      throw new IllegalArgumentException(value, e.getCause());
    } catch (ReflectiveOperationException e) {
      // A type with neither a valueOf nor a String constructor, such as char, is a programming
      // error, not a usage error.
      throw new IllegalStateException("no conversion from a String to " + type.getName(), e);
    }
  }

  private static boolean isBoolean(String s) {
    return s.equals("true") || s.equals("false");
  }

  private static String switchName(Field f) {
    return f.getAnnotation(Argument.Switch.class).value()[0];
  }

  /**
   * Lists every option in the order found: the class's own fields first, then its superclasses'
   * fields.
   */
  private static IllegalArgumentException error(String message, List<Field> fields) {
    StringBuilder usage = new StringBuilder(message).append("\nOptions:");
    for (Field f : fields) {
      usage.append("\n  ").append(String.join(", ", f.getAnnotation(Argument.Switch.class).value()));
      usage.append(" <").append(f.getType().getSimpleName()).append(">  ");
      Argument help = f.getAnnotation(Argument.class);
      usage.append(help == null ? "" : help.value());
      Argument.Default def = f.getAnnotation(Argument.Default.class);
      Argument.Policy policy = f.getAnnotation(Argument.Policy.class);
      if (def != null) {
        usage.append(" (default ").append(def.value()).append(')');
      } else if (policy != null && policy.value() == ArgumentPolicy.REQUIRED) {
        usage.append(" (required)");
      }
    }
    return new IllegalArgumentException(usage.toString());
  }
}
