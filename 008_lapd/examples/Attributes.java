/*
 * Declares four private fields; the class has no methods or constructors.
 */
import java.util.List;

public class Attributes {
    private List<String> name;
    private int isValid;
    private String names;
    private Minimum maximumValue;
}
