/*
 * A recharge product and its price text, as the billing SKU details give them.
 */
package purchase;

public class PriceItem {

    private String sku;
    private String price;

    public PriceItem() {
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
