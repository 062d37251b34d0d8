package abbi.io.abbisdk;

/** A captured screen that the user chose. */
public class ScreenChoice {
    private final String id;
    private final String name;

    public ScreenChoice(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return name + " (" + id + ")";
    }
}
