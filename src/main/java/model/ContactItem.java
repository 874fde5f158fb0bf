/*
 * One phone number of the contact shown by ContactDetailsActivity, with its label and type text.
 */
package model;

public class ContactItem {

    private String number;
    private String name;
    private String type;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
