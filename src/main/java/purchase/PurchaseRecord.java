/*
 * A Play purchase waiting for verification by the back end: product id (sku), purchase token,
 * credit amount and user. AppUtils keeps the pending ones as JSON, so they survive a restart.
 */
package purchase;

public class PurchaseRecord {

    private String orderId;
    private String sku;
    private String purchaseToken;
    private int amount;
    private String username;

    public PurchaseRecord() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return "PurchaseRecord{orderId=" + orderId + ", sku=" + sku + ", purchaseToken=" + purchaseToken
                + ", amount=" + amount + ", username=" + username + "}";
    }
}
