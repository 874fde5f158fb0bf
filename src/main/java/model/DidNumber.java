/*
 * A phone number (DID) for sale or owned by the user, as the back end sends it in data.message
 * and Gson reads it; the JSON names are the field names. It travels between screens as a
 * Parcelable extra ("DIDData", "purchasednumber"). region is the ISO country ("GB"), countryCode
 * the dial code (44), status 0 means usable as caller ID, dnd 1 means do-not-disturb off, and
 * startDate / endDate are "yyyy-MM-dd".
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

public class DidNumber implements Parcelable {

    private String number;
    private String region;
    private int countryCode;
    private String city;
    private Double price;
    private Double yearlyPrice;
    private Double monthlyPrice;
    private Double fee;
    private int status;
    private String callerId;
    private int dnd;
    private String startDate;
    private String endDate;

    public DidNumber() {
    }

    protected DidNumber(Parcel in) {
        number = in.readString();
        region = in.readString();
        countryCode = in.readInt();
        city = in.readString();
        price = (Double) in.readValue(Double.class.getClassLoader());
        yearlyPrice = (Double) in.readValue(Double.class.getClassLoader());
        monthlyPrice = (Double) in.readValue(Double.class.getClassLoader());
        fee = (Double) in.readValue(Double.class.getClassLoader());
        status = in.readInt();
        callerId = in.readString();
        dnd = in.readInt();
        startDate = in.readString();
        endDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(region);
        dest.writeInt(countryCode);
        dest.writeString(city);
        dest.writeValue(price);
        dest.writeValue(yearlyPrice);
        dest.writeValue(monthlyPrice);
        dest.writeValue(fee);
        dest.writeInt(status);
        dest.writeString(callerId);
        dest.writeInt(dnd);
        dest.writeString(startDate);
        dest.writeString(endDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DidNumber> CREATOR = new Creator<DidNumber>() {
        @Override
        public DidNumber createFromParcel(Parcel in) {
            return new DidNumber(in);
        }

        @Override
        public DidNumber[] newArray(int size) {
            return new DidNumber[size];
        }
    };

    public String getNumber() {
        return number;
    }

    public String getRegion() {
        return region;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public String getCity() {
        return city;
    }

    public Double getPrice() {
        return price;
    }

    public Double getYearlyPrice() {
        return yearlyPrice;
    }

    public Double getMonthlyPrice() {
        return monthlyPrice;
    }

    public Double getFee() {
        return fee;
    }

    public int getStatus() {
        return status;
    }

    public String getCallerId() {
        return callerId;
    }

    public int getDndStatus() {
        return dnd;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
