/*
 * One call rate, as the back end's call-rates reply lists it (Gson names name, price, mnc,
 * reputation): destination name, price per minute as text, network code and a rating.
 */
package app.model;

public class CallRate {

    private String name;
    private String price;
    private String mnc;
    private String reputation;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getMnc() {
        return mnc;
    }

    public String getReputation() {
        return reputation;
    }
}
