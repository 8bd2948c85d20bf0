/*
 * A list adapter that shows each product as a row with its stock number, name, image, entered
 * quantity and an inventory figure computed from a caller-supplied map of product id to stock. On
 * phone layouts, tapping a quantity cell opens a quantity dialog. Its callback writes the values
 * onto the product and records them in a selection list keyed by product id. addList and
 * replaceList copy the recorded values onto incoming products, so entries survive list reloads. A
 * shared isShown flag keeps a second quantity or details dialog from opening while one is up.
 */
package melrifen.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.tornerel.custom.views.AutofitTextView;
import net.tornerel.database.ImonggoDBHelper;
import net.tornerel.imonggo.objects.Inventory;
import net.tornerel.imonggo.objects.Product2;
import net.tornerel.imonggo.tools.ImonggoTools;
import net.tornerel.melrifen.R;

import melrifen.dialogs.FullDetailsDialog;
import melrifen.dialogs.QuantityDialog;
import melrifen.objects.SelectedProducts;
import melrifen.objects.TransactionType;

/**
 * Displays products and quantity sold by default
 * 
 * 
 */
public class ProductsAdapter extends BaseAdapter implements View.OnClickListener{
	
	private List<Product2> productList;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Index of the row last tapped, set by both click handlers before they open a dialog.
	 */
	private int productPosition;
	private String API_KEY;
	private String API_URL;
	private String API_AUTH;
	private ImonggoDBHelper dbHelper;
	/**
	 * Product id to stock quantity as a string. getView and onClick parse the entry for every
	 * shown product, so a missing id ends in a NullPointerException there.
	 */
	private SparseArray<String> currentInventory;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private boolean forPhone;
	private TransactionType transactionType;
	
	/**
	 * True while a quantity or full-details dialog is open. Each dialog's dismiss callback clears
	 * it, and both click handlers check it first.
	 */
	private boolean isShown;
	
	private FragmentManager fragmentManager;

	public void setCurrentInventory(SparseArray<String> currentInventory) {
		this.currentInventory = currentInventory;
	}

	public SparseArray<String> getCurrentInventory() {
		return currentInventory;
	}

	/**
	 * Lookups build a probe holding only the product id and call indexOf, so matching depends on
	 * how SelectedProducts defines equals.
	 */
	private List<SelectedProducts> selectedProducts;

	public ProductsAdapter(Context context, int resource,
			List<Product2> newList, LayoutInflater inflater, ImonggoDBHelper dbHelper, boolean reset) {
		super();
		currentInventory = new SparseArray<String>();
		forPhone = true;
		isShown = false;
		selectedProducts = new ArrayList<SelectedProducts>();
		setContext(context);
		this.productList = newList;
		this.inflater = inflater;
		setDbHelper(dbHelper);
		imageLoader = ImageLoader.getInstance();
		// Clearing both caches of the shared loader makes every product image load again.
		if(reset) {
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
		}
		// A white placeholder shows while an image loads and when its URI is empty. Loaded images
		// are kept in both the memory and disc caches.
		options = new DisplayImageOptions.Builder()
				.showStubImage(android.R.color.white)
				.showImageForEmptyUri(android.R.color.white)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

	public boolean isForPhone() {
		return forPhone;
	}

	public void setForPhone(boolean forPhone) {
		this.forPhone = forPhone;
	}

	/**
	 * Rebuilds the stock map from the first inventory row of each product, zeroes its quantity and
	 * sets remaining to that stock. On a SQL error the stack trace is printed and the loop moves
	 * on to the next product.
	 */
	@Deprecated
	public void resetCurrentInventory() {
		currentInventory.clear();
		for(int i = 0; i < getCount(); i++) {
			try {
				List<Inventory> invs = getDbHelper().getInventories().queryBuilder().where().eq("product_id", getItem(i).getId()).query();
				currentInventory.append(getItem(i).getId(), String.valueOf(invs.get(0).getQuantity()));
				getItem(i).setQuantity("0");
				getItem(i).setRemaining(String.valueOf(invs.get(0).getQuantity()));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		notifyDataSetChanged();
		
	}
	
	/**
	 * Only quantities are zeroed. Remaining values and the recorded selections are left as they
	 * were.
	 */
	public void resetList() {
		for(int i = 0; i < getCount(); i++) {
			getItem(i).setQuantity("0");
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A new row view caches its child views in a holder tag, so recycled rows skip the
		// findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sc_product_item, null);
			vh = new ViewHolder();
			vh.tvProductId = (TextView) convertView
					.findViewById(R.id.tvProductId);
			vh.tvProductName = (TextView) convertView
					.findViewById(R.id.tvProductName);
			vh.ivProductImage = (ImageView) convertView
					.findViewById(R.id.ivProductImage);
			vh.atvQuantity = (AutofitTextView) convertView
					.findViewById(R.id.atvQuantity);
			vh.atvSold = (AutofitTextView) convertView
					.findViewById(R.id.atvSold);
			vh.flQuantity = (FrameLayout) convertView.findViewById(R.id.flQuantity);
			vh.flSold = (FrameLayout) convertView.findViewById(R.id.flSold);
			vh.llProductInfo = (LinearLayout) convertView.findViewById(R.id.llProductInfo);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		Product2 product = getItem(position);
		// These are static fields on the loader class, shared by every caller, so they are set
		// again before each image request.
		ImageLoader.isForImonggo = true;
		ImageLoader.AUTH_KEY = getAPI_AUTH();
		imageLoader.displayImage(
				ImonggoTools.buildProductImageUrl(getContext(), getAPI_KEY(), getAPI_URL(), String.valueOf(product.getId()), false, false),
				vh.ivProductImage, options);
		vh.tvProductId.setText(product.getStock_no());
		vh.tvProductName.setText(product.getName());
		
		// The plain tags give onClick the row position, and the keyed tags give onShowFullDetails
		// the same position.
		vh.atvQuantity.setTag(position);
		vh.atvQuantity.setFocusable(false);
		vh.atvSold.setTag(position);
		
		vh.llProductInfo.setTag(R.id.ivProductImage, position);
		vh.ivProductImage.setTag(R.id.ivProductImage, position);
		
		vh.atvSold.setFocusable(false);
		
		// Click listeners are attached only in phone mode.
		if(isForPhone()) {
			vh.atvQuantity.setOnClickListener(this);
			vh.atvSold.setOnClickListener(this);
			vh.llProductInfo.setOnClickListener(onShowFullDetails);
			vh.ivProductImage.setOnClickListener(onShowFullDetails);
		}
		
		
		String remaining_inventory;
		String new_inventory;
		// Decimal products: remaining is stock minus quantity and new is stock plus quantity, with
		// an empty quantity counted as zero. For example, stock "10.5" and quantity "2" give 8.5
		// and 12.5.
		if(getItem(position).isAllow_decimal_quantities()) {
			double ri = Double.valueOf(currentInventory.get(getItem(position).getId())) 
					- Double.valueOf(getItem(position).getQuantity().equals("") ? "0.0" : getItem(position).getQuantity());
			double ni = Double.valueOf(currentInventory.get(getItem(position).getId())) 
					+ Double.valueOf(getItem(position).getQuantity().equals("") ? "0.0" : getItem(position).getQuantity());
	
			remaining_inventory = String.valueOf(ri);
			// In remaining-inventory mode the row shows the product's stored remaining value
			// instead of the computed one.
			if(getTransactionType() == TransactionType.REMAINING_INVENTORY) {
				remaining_inventory = getItem(position).getRemaining(); 
			}
	
			new_inventory = String.valueOf(ni);
		} else {
			// Whole-number products truncate each operand with intValue before the arithmetic. For
			// example, stock "10.7" and quantity "3" give 10 - 3 = 7 remaining and 13 new.
			int ri = new BigDecimal(currentInventory.get(getItem(position).getId()))
					.intValue()
					- new BigDecimal(getItem(position).getQuantity().equals("") ? "0" : getItem(position).getQuantity())
							.intValue();
			int ni = new BigDecimal(currentInventory.get(getItem(position).getId()))
					.intValue()
					+ new BigDecimal(getItem(position).getQuantity().equals("") ? "0" : getItem(position).getQuantity())
							.intValue();
			remaining_inventory = String.valueOf(ri);
			if(getTransactionType() == TransactionType.REMAINING_INVENTORY) {
				remaining_inventory = String.valueOf(new BigDecimal(getItem(position).getRemaining()).intValue()); 
			}
			new_inventory = String.valueOf(ni);
		}
		
		
		vh.atvSold.setText((getItem(position).getQuantity().equals("0") ? "0" : getItem(position).getQuantity()));
		vh.atvQuantity.setText(remaining_inventory + "");
		
		// When receiving inventory, the quantity cell shows stock plus the entered amount instead
		// of the remaining value.
		if(getTransactionType() == TransactionType.RECEIVE_INVENTORY) {
			vh.atvQuantity.setText(new_inventory + "");
		}
		
		return convertView;
	}
	
	/**
	 * Opens the full-details dialog for the tapped row through the fragment manager, under the tag
	 * "fullimage". isShown is set after show and cleared when the dialog reports dismissal.
	 */
	private View.OnClickListener onShowFullDetails = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			productPosition = (Integer) v.getTag(R.id.ivProductImage);
			if(!isShown) {
				FullDetailsDialog fullDetailsDialog = new FullDetailsDialog(getContext(), getItem(productPosition), imageLoader, options);
				fullDetailsDialog.setAPI_KEY(API_KEY);
				fullDetailsDialog.setAPI_URL(API_URL);
				fullDetailsDialog.setFullDetailsImageListener(new FullDetailsDialog.FullDetailsImageListener() {
					
					@Override
					public void dialogDismissed() {
						isShown = false;
					}
				});
				fullDetailsDialog.show(fragmentManager, "fullimage");
				isShown = true;
			}
		}
	};

	/**
	 * @return the aPI_KEY
	 */
	public String getAPI_KEY() {
		return API_KEY;
	}

	/**
	 * @param aPI_KEY
	 *            the aPI_KEY to set
	 */
	public void setAPI_KEY(String aPI_KEY) {
		API_KEY = aPI_KEY;
	}

	/**
	 * @return the aPI_URL
	 */
	public String getAPI_URL() {
		return API_URL;
	}

	/**
	 * @param aPI_URL
	 *            the aPI_URL to set
	 */
	public void setAPI_URL(String aPI_URL) {
		API_URL = aPI_URL;
	}

	public String getAPI_AUTH() {
		return API_AUTH;
	}

	public void setAPI_AUTH(String aPI_AUTH) {
		API_AUTH = aPI_AUTH;
	}

	/**
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * @param context
	 *            the context to set
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * @return the dbHelper
	 */
	public ImonggoDBHelper getDbHelper() {
		return dbHelper;
	}

	/**
	 * @param dbHelper
	 *            the dbHelper to set
	 */
	public void setDbHelper(ImonggoDBHelper dbHelper) {
		this.dbHelper = dbHelper;
	}
	
	/**
	 * Changes only the product's quantity; the selection list is not updated.
	 */
	public void changeQuantity(int position, String quantity) {
		getItem(position).setQuantity(quantity);
		notifyDataSetChanged();
	}
	
	
	private class ViewHolder {
		private TextView tvProductId;
		private TextView tvProductName;
		private ImageView ivProductImage;
		private AutofitTextView atvQuantity;
		private AutofitTextView atvSold;
		private LinearLayout llProductInfo;
		private FrameLayout flQuantity;
		private FrameLayout flSold;
	}

	
	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Product2 getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Builds a quantity dialog for the tapped row, preloaded with its stock, quantity and
	 * remaining values. Its callback updates the row and the selection list.
	 */
	@Override
	public void onClick(View v) {
		this.productPosition = (Integer) v.getTag();
		final QuantityDialog qd = new QuantityDialog(getContext());
		qd.setPosition(productPosition);
		qd.setQuantityDialogListener(new QuantityDialog.QuantityDialogListener() {

			/* A quantity is inputed to a text view, and adds in the selectedProducts list */
			@Override
			public void changeQuantity(Product2 product, int position, String quantity, String remaining) {
				SelectedProducts selectedProduct = new SelectedProducts();
				selectedProduct.setId(product.getId());
				selectedProduct.setQuantity(quantity);
				selectedProduct.setRemaining(remaining);
				selectedProduct.setRetail_price(product.getRetail_price());
				// The index is looked up before any values change, so it reflects whether this
				// product was already recorded.
				int index = selectedProducts.indexOf(selectedProduct);
				
				// If both values are filled, the row and its selection are updated. Otherwise any
				// existing selection for the product is dropped and the row values are left
				// unchanged.
				if(!quantity.equals("") && !remaining.equals("")) {
					// In remaining-inventory mode the two values are swapped onto the row. For
					// example, quantity "3" and remaining "7" leave the row with quantity 7 and
					// remaining 3.
					if(transactionType == TransactionType.REMAINING_INVENTORY) {
						getItem(position).setQuantity(remaining);
						getItem(position).setRemaining(quantity);
					} else {
						getItem(position).setQuantity(quantity);
						getItem(position).setRemaining(remaining);
					}
					// The selection holds the row's values, which addList and replaceList copy
					// back and the submit reads.
					selectedProduct.setQuantity(getItem(position).getQuantity());
					selectedProduct.setRemaining(getItem(position).getRemaining());
					// An existing entry for the product is replaced in place, so a product is
					// recorded at most once by this path.
					if(index > -1) {
						selectedProducts.set(index, selectedProduct);
					} else {
						selectedProducts.add(selectedProduct);
					}
					
					notifyDataSetChanged();
				} else {
					if(index > -1) {
						selectedProducts.remove(index);
					}
				}
			}
		});
		qd.setProduct(getItem(productPosition));
		// Whole-number products pass stock truncated to an integer string, for example "12.0"
		// becomes "12".
		String inventory = currentInventory.get(getItem(productPosition).getId());
		if(!getItem(productPosition).isAllow_decimal_quantities()) {
			inventory = String.valueOf(new BigDecimal(inventory).intValue());
		}
		qd.setInventory(inventory);
		qd.setQuantity(getItem(productPosition).getQuantity());
		qd.setRemaining(getItem(productPosition).getRemaining());
		
		// Switching on a null transaction type throws a NullPointerException, so the type must be
		// set before a tap.
		switch (getTransactionType()) {
		case SUBMIT_SALES:
			qd.setTitle("Sold Products");
			break;
		case RECEIVE_INVENTORY:
			qd.setTitle("Receive Inventory");
			break;
		case RETURN_SALES:
			qd.setTitle("Return Products");
			break;
		case REMAINING_INVENTORY:
			qd.setTitle("Remaining Inventory");
			break;
		default:
			break;
		}
		qd.setTransactionType(getTransactionType());
		qd.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				isShown = false;
			}
		});
		
		// The dialog is built on every tap but shown only when no other dialog is open.
		if(!isShown) {
			qd.show();
			isShown = true;
		}
		
	}

	public TransactionType getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(TransactionType transactionType) {
		this.transactionType = transactionType;
	}

	/**
	 * Neither addList nor replaceList calls notifyDataSetChanged, so the caller refreshes the
	 * view.
	 */
	public void addList(List<Product2> newList) {
		for(int i = 0; i < newList.size(); i++) {
			SelectedProducts selectedProduct = new SelectedProducts();
			selectedProduct.setId(newList.get(i).getId());
			int index = selectedProducts.indexOf(selectedProduct);
			if(index > -1) {
				newList.get(i).setQuantity(selectedProducts.get(index).getQuantity());
				newList.get(i).setRemaining(selectedProducts.get(index).getRemaining());
			}
		}
		productList.addAll(newList);
	}
	
	/**
	 * The list reference is swapped rather than copied, so later changes the caller makes to
	 * newList show up here.
	 */
	public void replaceList(List<Product2> newList) {
		for(int i = 0; i < newList.size(); i++) {
			SelectedProducts selectedProduct = new SelectedProducts();
			selectedProduct.setId(newList.get(i).getId());
			int index = selectedProducts.indexOf(selectedProduct);
			if(index > -1) {
				newList.get(i).setQuantity(selectedProducts.get(index).getQuantity());
				newList.get(i).setRemaining(selectedProducts.get(index).getRemaining());
			}
		}
		productList = newList;
	}

	/**
	 * @return the fragmentManager
	 */
	public FragmentManager getFragmentManager() {
		return fragmentManager;
	}

	/**
	 * @param fragmentManager the fragmentManager to set
	 */
	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * @return the selectedProducts
	 */
	public List<SelectedProducts> getSelectedProducts() {
		// Returns the live list, so changes made by the caller affect later lookups.
		return selectedProducts;
	}

}
