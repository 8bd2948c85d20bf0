/*
 * Holds one product's edits, keyed by product id. Quantity and remaining are kept as strings that
 * start empty, next to the price used to build a line.
 */
package melrifen.objects;

/**
 * A product row the user has changed: its id, the entered quantity, the remaining figure and the
 * price used for invoice lines. Two entries are equal when their product ids match, so the
 * adapter can find a product's entry with indexOf.
 */
public class SelectedProducts {

    private int id;
    private String quantity = "";
    private String remaining = "";
    private double retail_price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getRemaining() {
        return remaining;
    }

    public void setRemaining(String remaining) {
        this.remaining = remaining;
    }

    public double getRetail_price() {
        return retail_price;
    }

    public void setRetail_price(double retail_price) {
        this.retail_price = retail_price;
    }

    /**
     * Only id is compared, so two entries with different quantities but the same product id are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SelectedProducts && id == ((SelectedProducts) o).getId();
    }

    /**
     * Returns id so that hashCode agrees with equals: equal entries always share a hash, for
     * example in a HashSet.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
