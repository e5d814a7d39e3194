import java.util.List;

public class Clean {
    private List<String> names;
    private boolean valid;
    private String name;

    /** Returns the name. */
    public String getName() {
        return name;
    }

    /**
     * Sets the name if it is given.
     */
    public void setName(String name) {
        // A null leaves the earlier name in place, and getName goes on returning it.
        if (name != null) {
            this.name = name;
        }
    }
}
