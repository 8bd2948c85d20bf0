/*
 * Shows a product's name, stock number, retail price, description and image in a full-screen
 * dialog with no title, and tells an optional listener when the dialog is dismissed. Callers build
 * it with the four-argument constructor and set the API key and URL before it is shown, because
 * onCreateView reads them to build the image URL. onSaveInstanceState writes the product as JSON
 * text along with the key and URL. When the empty constructor was used, onCreate reads those
 * values back and rebuilds the context, loader and display options itself.
 */
package melrifen.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

import net.tornerel.custom.views.AutofitTextView;
import net.tornerel.imonggo.objects.Product2;
import net.tornerel.imonggo.tools.ImonggoTools;
import net.tornerel.melrifen.R;

/**
 * The lint check is suppressed because this fragment takes its data through constructor arguments
 * instead of a Bundle. When the system recreates it, e.g. after a rotation, the empty constructor
 * is used and onCreate takes the product and the image keys back from the saved state.
 */
@SuppressLint("ValidFragment")
public class FullDetailsDialog extends DialogFragment {

    /**
     * Set by the constructor or, after recreation, taken from the activity; it is only passed on
     * to the image URL builder.
     */
    private Context context;
    private Product2 product;
    private AutofitTextView tvProductName;
    private AutofitTextView tvSKU;
    private AutofitTextView tvRetailPrice;
    private TextView tvDescription;
    private ImageView ivProductImage;
    private Button btnClose;
    
    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;
    
    /**
     * Empty until set through setAPI_KEY or restored from saved state; both this and API_URL feed
     * the image URL.
     */
    private String API_KEY = "";
    private String API_URL = "";
    
    private FullDetailsImageListener fullDetailsImageListener;
    
    public FullDetailsDialog (Context context, Product2 product, ImageLoader imageLoader, DisplayImageOptions displayImageOptions) {
        this.context = context;
        this.product = product;
        this.imageLoader = imageLoader;
        this.displayImageOptions = displayImageOptions;
    }

    public FullDetailsDialog() {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The product is null only after the empty constructor was used, so this branch restores
        // what the other constructor would have supplied; the keys must match those written in
        // onSaveInstanceState.
        if (product == null && savedInstanceState != null) {
            try {
                product = new Product2(new JSONObject(savedInstanceState.getString("product")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            API_KEY = savedInstanceState.getString("API_KEY");
            API_URL = savedInstanceState.getString("API_URL");
            context = getActivity();
            imageLoader = ImageLoader.getInstance();
            // The caller's display options are not saved, so a recreated dialog loads its image
            // with default options.
            displayImageOptions = new DisplayImageOptions.Builder().build();
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sc_full_details_dialog, container, false);
        
        this.tvProductName = (AutofitTextView) view.findViewById(R.id.tvProductName);
        this.tvSKU = (AutofitTextView) view.findViewById(R.id.tvSKU);
        this.tvRetailPrice = (AutofitTextView) view.findViewById(R.id.tvRetailPrice);
        this.tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        this.ivProductImage = (ImageView) view.findViewById(R.id.ivProductImage);
        this.btnClose = (Button) view.findViewById(R.id.btnClose);
        
        String description = "";
        // A missing description can arrive as null or as the text "null", and both are shown as
        // empty.
        if (product.getDescription() != null && !product.getDescription().equals("null")) {
            description = product.getDescription();
        }
        
        this.tvDescription.setText (description);
        // INVISIBLE rather than GONE keeps the layout's space for the description when it is blank
        // or only whitespace.
        this.tvDescription.setVisibility(description.trim().equals("") ? View.INVISIBLE : View.VISIBLE);
        this.tvDescription.setMovementMethod(new ScrollingMovementMethod());
        this.tvProductName.setText(product.getName());
        
        // The image URL is built from the API key, the API URL and the product id; the loader
        // fetches it into the image view.
        this.imageLoader.displayImage(
                ImonggoTools.buildProductImageUrl(
                    this.context,
                    this.API_KEY,
                    this.API_URL,
                    String.valueOf(product.getId()),
                    true,
                    false
                ), 
                this.ivProductImage, this.displayImageOptions);
        
        this.tvSKU.setText(product.getStock_no());
        // The price goes through BigDecimal and is shown as a double after "P ", so 120.50 shows
        // as "P 120.5".
        this.tvRetailPrice.setText("P " + new BigDecimal(product.getRetail_price()).doubleValue());
        
        this.btnClose.setOnClickListener(onClose);
        
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The size is set here because the dialog exists by this point; MATCH_PARENT in both
        // directions makes it fill the screen.
        this.getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as JSON text because onCreate rebuilds the product with the Product2 constructor
        // that takes a JSONObject.
        outState.putString("product", product.toJSONObject().toString());
        outState.putString("API_KEY", API_KEY);
        outState.putString("API_URL", API_URL);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional, and onDismiss runs for any dismissal, not only for the close
        // button.
        if (this.fullDetailsImageListener != null) this.fullDetailsImageListener.dialogDismissed();
    }
    
    /**
     * Listeners
     */
    private View.OnClickListener onClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FullDetailsDialog.this.dismiss();
        }
    };

    public FullDetailsImageListener getFullDetailsImageListener() {
        return fullDetailsImageListener;
    }

    public void setFullDetailsImageListener(FullDetailsImageListener fullDetailsImageListener) {
        this.fullDetailsImageListener = fullDetailsImageListener;
    }

    public String getAPI_KEY() {
        return API_KEY;
    }

    /**
     * Must be called before the view is created, since onCreateView reads the key at that point.
     */
    public void setAPI_KEY(String aPI_KEY) {
        API_KEY = aPI_KEY;
    }

    public String getAPI_URL() {
        return API_URL;
    }

    public void setAPI_URL(String aPI_URL) {
        API_URL = aPI_URL;
    }
    
    /**
     * Lets whoever shows the dialog learn that it has closed; register it through
     * setFullDetailsImageListener.
     */
    public static interface FullDetailsImageListener {
        public void dialogDismissed();
    }

}
