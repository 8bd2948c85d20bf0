/*
 * Lets the user edit the quantity for one product line and see the resulting balance, with the
 * arithmetic and labels chosen by the transaction type. The caller sets the product, position,
 * quantity, inventory, remaining count, transaction type and listener before showing the dialog,
 * because onCreate parses those values to fill the views. A text watcher recomputes the balance on
 * each edit. It puts back the previous text when the new text is a lone minus sign, a negative
 * number or not an integer. Plus and minus buttons step the quantity or the balance by one, and
 * the set button hands both texts to the listener and closes the dialog.
 */
package melrifen.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import net.tornerel.imonggo.objects.Product2;
import net.tornerel.melrifen.R;

import melrifen.objects.TransactionType;

public class QuantityDialog extends Dialog implements android.view.View.OnClickListener {

    private Product2 product;

    private EditText etQuantity;
    private TextView tvInventory, tvSold, tvBalance, tvLabel2, tvLabel3;
    private Button btnSetQuantity, btnCancel, btnQuantityAdd, btnQuantityMinus, btnRemainingAdd, btnRemainingMinus;
    private LinearLayout llLastRow;

    private QuantityDialogListener quantityDialogListener;

    /**
     * Used in no calculation; it is handed back unchanged to the listener so the caller can tell
     * which line was edited.
     */
    private int position = 0;
    /**
     * These hold numbers as text and must be numeric before the dialog is shown. onCreate parses
     * inventory and quantity with BigDecimal, remaining too in remaining mode, and quantity with
     * Integer.valueOf in receive mode.
     */
    private String quantity = "";
    private String inventory = "";
    private String sold = "";
    private String remaining = "";

    private TransactionType transactionType;
    /**
     * Copy of the quantity text taken just before each edit, used to undo an edit that the watcher
     * rejects.
     */
    private String beforeChangeText = "";
    private boolean should_convert_to_negative = false;

    public QuantityDialog (Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_quantity_dialog);

        this.etQuantity = (EditText) super.findViewById(R.id.etQuantity);
        this.btnSetQuantity = (Button) super.findViewById(R.id.btnSetQuantity);
        this.btnCancel = (Button) super.findViewById(R.id.btnCancel);

        this.tvInventory = (TextView) super.findViewById(R.id.tvInventory);
        this.tvSold = (TextView) super.findViewById(R.id.tvSold);
        this.tvBalance = (TextView) super.findViewById(R.id.tvBalance);

        this.tvLabel2 = (TextView) super.findViewById(R.id.tvLabel2);
        this.tvLabel3 = (TextView) super.findViewById(R.id.tvLabel3);

        this.llLastRow = (LinearLayout) super.findViewById(R.id.llLastRow);

        this.btnQuantityAdd = (Button) super.findViewById(R.id.btnQuantityAdd);
        this.btnQuantityMinus = (Button) super.findViewById(R.id.btnQuantityMinus);
        this.btnRemainingAdd = (Button) super.findViewById(R.id.btnRemainingAdd);
        this.btnRemainingMinus = (Button) super.findViewById(R.id.btnRemainingMinus);
        
        this.etQuantity.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every change, including the ones the watcher makes itself through
                // setText.
                beforeChangeText = s.toString();
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
                // Each branch recomputes the balance from the stored inventory, not from the
                // previous balance, so an edit gives the same balance whatever was typed before
                // it.
                switch (getTransactionType()) {
                case REMAINING_INVENTORY:
                {
                    // An emptied field shows "0" when the stored quantity is "0", and shows the
                    // stored remaining count otherwise.
                    if (s.toString().trim().equals("")) {
                        if (getQuantity().equals("0"))
                            tvBalance.setText(getQuantity());
                        else
                            tvBalance.setText(getRemaining());
                    } else {
                        try {
                            if (s.toString().equals("-")) {
                                // Putting the old text back re-enters this watcher with that text,
                                // which then recomputes the balance from it.
                                etQuantity.setText(beforeChangeText);
                            } else {
                                // Here the typed number is what is left, so the balance is what
                                // went out: an inventory of 10 and a typed 3 give 7.
                                int quantity = Integer.valueOf(s.toString());
                                // BigDecimal accepts a decimal inventory such as "10.7", and
                                // intValue drops the fraction, giving 10.
                                int inventory = new BigDecimal(getInventory()).intValue();
                                if (quantity >= 0) {
                                    int newInventory = inventory - quantity;
                                    tvBalance.setText(String.valueOf(newInventory));
                                } else {
                                    etQuantity.setText(beforeChangeText);
                                }
                            }
                        } catch (NumberFormatException e) {
                            // Reached for text that is not an int, such as "2.5" or a number past
                            // the int range.
                            etQuantity.setText(beforeChangeText);
                        }
                    }
                    break;
                }
                case RECEIVE_INVENTORY:
                {
                    if (s.toString().trim().equals("")) {
                        tvBalance.setText(getInventory());
                    } else {
                        try {
                            if (s.toString().equals("-")) {
                                etQuantity.setText(beforeChangeText);
                            } else {
                                int quantity = Integer.valueOf(s.toString());
                                int inventory = new BigDecimal(getInventory()).intValue();
                                if (quantity >= 0) {
                                    // Received stock adds to the inventory: an inventory of 10 and
                                    // a typed 4 give 14.
                                    int newInventory = inventory + quantity;
                                    tvBalance.setText(String.valueOf(newInventory));
                                } else {
                                    etQuantity.setText(beforeChangeText);
                                }
                            }
                        } catch (NumberFormatException e) {
                            etQuantity.setText(beforeChangeText);
                        }
                    }
                    break;
                }
                default:
                    // Clearing the field resets the balance to the full inventory and the hint to
                    // "0", so the step buttons then count from zero.
                    if (s.toString().trim().equals("")) {
                        tvBalance.setText(getInventory());
                        etQuantity.setHint("0");
                    } else {
                        try {
                            if (s.toString().equals("-")) {
                                etQuantity.setText(beforeChangeText);
                            } else {
                                int quantity = Integer.valueOf(s.toString());
                                // Other transaction types take stock out: an inventory of 10 and a
                                // typed 3 give 7.
                                int remaining = new BigDecimal(getInventory()).intValue() - Integer.valueOf(s.toString());

                                if (quantity >= 0) {
                                    tvBalance.setText(String.valueOf(remaining));
                                } else {
                                    etQuantity.setText(beforeChangeText);
                                }
                            }
                        }
                        catch (NumberFormatException e) {
                            Log.e("minus", "is detected!");
                            etQuantity.setText(beforeChangeText);
                        }
                    }
                }
            }
        });

        this.tvInventory.setText(this.getInventory());
        // The hint shows the current quantity so that an empty field still stands for it; the step
        // buttons read the hint when the text is empty.
        etQuantity.setHint(getQuantity().equals("0") ? "0" : getQuantity());
        
        // The starting balance is inventory minus quantity after dropping fractions, so "12.5" and
        // "2" give 10.
        String balance = String.valueOf((new BigDecimal(this.getInventory())).intValue() - (new BigDecimal(this.getQuantity())).intValue());
        this.tvBalance.setText(balance);

        switch (getTransactionType()) {
            case REMAINING_INVENTORY:
            {
                tvLabel2.setText("Remaining:");
                tvLabel3.setText("Sold:");
                llLastRow.setVisibility(View.GONE);
                // In this mode the field's hint is the remaining count cut to an int, and the
                // balance starts as the stored quantity.
                etQuantity.setHint(String.valueOf((new BigDecimal(this.getRemaining())).intValue()));
                tvBalance.setText(getQuantity().equals("0") ? "0" : getQuantity());
            }
            break;
            case RECEIVE_INVENTORY:
            {
                this.tvBalance.setVisibility(View.VISIBLE);
                tvLabel2.setText("Received:");
                tvLabel3.setText("New:");
                // A decimal inventory counts with its fraction dropped, as in the balance above.
                int inventory = new BigDecimal(getInventory()).intValue();
                // Unlike the BigDecimal parsing above, this needs whole-number text, so the
                // quantity must be set as, for example, "2" and not "2.0".
                int quantity = Integer.valueOf(getQuantity());
                tvBalance.setText(String.valueOf(inventory + quantity));
            }
            break;
            case RETURN_SALES:
                // Returns keep the default arithmetic; only the label changes here, and the sign
                // flips when the quantity is submitted.
                tvLabel2.setText("Return:");
                break;
            default:
                break;
        }

        // The dialog handles every button itself, and onClick tells them apart by view id.
        this.btnSetQuantity.setOnClickListener(this);
        this.btnCancel.setOnClickListener(this);

        this.btnQuantityAdd.setOnClickListener(this);
        this.btnQuantityMinus.setOnClickListener(this);

        this.btnRemainingAdd.setOnClickListener(this);
        this.btnRemainingMinus.setOnClickListener(this) ;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnQuantityAdd:
            {
                // An empty field falls back to the hint, so with a hint of "5" the first tap gives
                // 6.
                int quantity = Integer.valueOf(etQuantity.getText().toString().trim().equals("") ? etQuantity.getHint().toString().trim() : etQuantity.getText().toString().trim());
                quantity++;
                etQuantity.setText(String.valueOf(quantity));
            }
            break;
            case R.id.btnQuantityMinus:
            {
                int quantity = Integer.valueOf(etQuantity.getText().toString().trim().equals("") ? etQuantity.getHint().toString().trim() : etQuantity.getText().toString().trim());
                // Stepping below zero sets "-1", which the watcher rejects and reverts, so this
                // button cannot take the quantity under 0.
                quantity--;
                etQuantity.setText(String.valueOf(quantity));
            }
            break;
            case R.id.btnRemainingAdd:
            {
                // These change the balance text directly; nothing watches the balance view, so the
                // quantity field is not recalculated.
                int remaining = Integer.valueOf(tvBalance.getText().toString().trim().equals("") ? tvBalance.getHint().toString().trim() : tvBalance.getText().toString().trim());
                remaining++;
                tvBalance.setText(String.valueOf(remaining));
            }
            break;
            case R.id.btnRemainingMinus:
            {
                int remaining = Integer.valueOf(tvBalance.getText().toString().trim().equals("") ? tvBalance.getHint().toString().trim() : tvBalance.getText().toString().trim());
                remaining--;
                tvBalance.setText(String.valueOf(remaining));
            }
            break;
            case R.id.btnSetQuantity:
            {
                String quantity = etQuantity.getText().toString().trim();
                String remaining = tvBalance.getText().toString().trim();
                // A lone minus sign in either text leaves the dialog open and sends nothing.
                if ((!quantity.equals("-") && !remaining.equals("-"))) {
                    
                    // Returns are sent negated, so "3" becomes "-3"; "0" and empty text are sent
                    // as they are.
                    if (this.getTransactionType() == TransactionType.RETURN_SALES && 
                            !quantity.equals("0") &&
                            !quantity.equals("")) {
                        quantity = String.valueOf(-Integer.valueOf(quantity));
                    }
                    // The listener must be set before this button is pressed; it receives the
                    // trimmed texts, and an empty quantity arrives as empty text.
                    this.quantityDialogListener.changeQuantity(product, position, quantity, remaining);
                    this.dismiss();
                }
            }
            break;
            case R.id.btnCancel:
                this.dismiss();
                break;
        }
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getSold() {
        return sold;
    }

    public void setSold(String sold) {
        this.sold = sold;
    }

    public String getRemaining() {
        return remaining;
    }

    public void setRemaining(String remaining) {
        this.remaining = remaining;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public Product2 getProduct() {
        return product;
    }

    public void setProduct(Product2 product) {
        this.product = product;
    }

    /**
     * Receives the product and the position given to the setters, along with the quantity text and
     * the balance text.
     */
    public static interface QuantityDialogListener {
        public void changeQuantity (Product2 product, int position, String quantity, String remaining);
    }

    public QuantityDialogListener getQuantityDialogListener() {
        return quantityDialogListener;
    }

    public void setQuantityDialogListener(QuantityDialogListener quantityDialogListener) {
        this.quantityDialogListener = quantityDialogListener;
    }

}
