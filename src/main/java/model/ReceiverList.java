/*
 * The eight receiver class names, in the order the callers give them; getter n returns argument n.
 */
package model;

/**
 * Holds eight strings that are fixed when the object is built and hands each back unchanged
 * through its own getter. The fields are final and there are no setters, so an instance never
 * changes after construction.
 */
public class ReceiverList {

    private final String first;
    private final String second;
    private final String third;
    private final String fourth;
    private final String fifth;
    private final String sixth;
    private final String seventh;
    private final String eighth;

    /**
     * The constructor makes no check: a null or repeated name is stored and later returned as
     * given. Arguments are matched by position only, so swapping two of them swaps what the
     * matching getters return.
     */
    public ReceiverList(String first, String second, String third, String fourth,
                        String fifth, String sixth, String seventh, String eighth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    public String getFourth() {
        return fourth;
    }

    public String getFifth() {
        return fifth;
    }

    public String getSixth() {
        return sixth;
    }

    public String getSeventh() {
        return seventh;
    }

    public String getEighth() {
        return eighth;
    }
}
