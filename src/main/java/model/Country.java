/*
 * A city choice in the number list screen, read by Gson from the back end's list of cities
 * ({"name": ...}); the screen adds "All" itself.
 */
package model;

public class Country {

    private String name;

    public Country(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
