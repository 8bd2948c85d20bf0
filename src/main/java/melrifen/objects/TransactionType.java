/*
 * Names the four inventory and sales transaction kinds as enum constants.
 */
package melrifen.objects;

public enum TransactionType{
    REMAINING_INVENTORY,
    RECEIVE_INVENTORY,
    RETURN_SALES,
    SUBMIT_SALES,
}
