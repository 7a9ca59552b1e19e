/*
 * Stores an id, a name and a description, of which only the name can be read back.
 */
package daltara.max.appollution.models;

/**
 * One forecast day's label.
 */
public class Madad {
    private int id;
    private String name;
    private String description;

    public Madad(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }
}
