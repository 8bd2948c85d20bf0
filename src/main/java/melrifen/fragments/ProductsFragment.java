/*
 * Shows the products stored in the host activity's database as a single-choice list, and on each
 * tap reports the row's entered quantity and its current inventory to the host through
 * OnProductSelected. The host must be an SC_Products and implement OnProductSelected, since both
 * casts are made. Other code drives the list through the two exposed handlers: one clears the
 * adapter's inventory and unchecks the last tapped row, the other writes a new quantity into a
 * row. The submit handler turns entered quantities into invoice lines. A successful POST response
 * starts SyncModulesService for inventories, whose reply opens SC_Success.
 */
package melrifen.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.List;

import net.tornerel.http.HttpRequestProperties;
import net.tornerel.imonggo.enums.Modules;
import net.tornerel.imonggo.enums.Server;
import net.tornerel.imonggo.interfaces.OnHttpRequestor;
import net.tornerel.imonggo.invoice.objects.InvoiceLine;
import net.tornerel.imonggo.objects.Inventory;
import net.tornerel.imonggo.objects.Product2;
import net.tornerel.imonggo.objects.Session;
import net.tornerel.imonggo.operations.SyncModulesService;
import net.tornerel.imonggo.tools.InvoiceLineArrayList;
import net.tornerel.melrifen.R;
import net.tornerel.melrifen.SC_Products;
import net.tornerel.melrifen.SC_Success;
import net.tornerel.tools.Logger;

import melrifen.adapters.ProductsAdapter;

@Deprecated
public class ProductsFragment extends Fragment implements View.OnClickListener, HttpRequestProperties, OnHttpRequestor, AdapterView.OnItemClickListener {

	private ListView lvProducts;
	private Button btnSubmit;
	private Session session;
	private ProductsAdapter adapter;
	private OnProductSelected onProductSelected;
	private int checkedPosition = -1;
	
	public ProductsFragment() {
		// Enables the options menu, so onOptionsItemSelected is called for this fragment.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sc_products, container, false);
		
		lvProducts = (ListView) view.findViewById(R.id.lvProducts);
		btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
		
		btnSubmit.setOnClickListener(this);
		// The submit button starts hidden, so onClick runs only after other code makes it visible.
		btnSubmit.setVisibility(View.GONE);
		
		try {
			List<Product2> listOfProducts = ((SC_Products) getActivity()).getHelper().getProducts2().queryForAll();
			// Uses the first stored session row for the token, account URL and auth string; an
			// empty session table makes get(0) throw IndexOutOfBoundsException, which this catch
			// does not handle.
			session = ((SC_Products) getActivity()).getHelper().getSession().queryForAll().get(0);
			adapter = new ProductsAdapter(getActivity(), R.layout.sc_product_item, listOfProducts, getActivity().getLayoutInflater(), ((SC_Products) getActivity()).getHelper(), false);
			adapter.setFragmentManager(getChildFragmentManager());
			adapter.setAPI_KEY(session.getToken());
			adapter.setAPI_URL(session.getAcctUrlNoProtocol());
			adapter.setAPI_AUTH(session.getApiAuthentication());
			adapter.setForPhone(false);
			
		} catch (SQLException e) {
			// On a database error the adapter stays null and the list is shown with no adapter.
			e.printStackTrace();
		}
		// Single choice means checking a row in onItemClick unchecks the previous one.
		lvProducts.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvProducts.setOnItemClickListener(this);
		lvProducts.setAdapter(adapter);
		lvProducts.setSelection(0);
		return view;
	}
	
	public Handler getResetHandler() {
		return resetHandler;
	}
	
	public Handler getHandlerQuantityChanged() {
		return handlerQuantityChanged;
	}
	
	//Handler
	private Handler resetHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			adapter.resetCurrentInventory();
			lvProducts.setItemChecked(checkedPosition, false);
		}
	};
	
	/**
	 * Expects an int "position" and a string "quantity" in the message data; a missing position
	 * reads as 0.
	 */
	private Handler handlerQuantityChanged = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
	
			int position = bundle.getInt("position");
			String quantity = bundle.getString("quantity");
			adapter.changeQuantity(position, quantity);
					
			adapter.notifyDataSetChanged();
		}
	};
	
	@Override
	public void onClick(View v) {
		// Collects one invoice line for each product whose entered quantity is not blank and is
		// below its stock. A non-numeric entry throws NumberFormatException, which ends the loop
		// early.
		int totalQuantity = 0;
		InvoiceLineArrayList invoiceLines = new InvoiceLineArrayList();
		Product2 product;
		boolean hasData = false;
		try {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (!adapter.getItem(i).getQuantity().trim().equals("")) {
					hasData = true;
					product = adapter.getItem(i);
					Log.e("inventory count = ; product_id = ", ((SC_Products) getActivity()).getHelper().getInventories().countOf() + " ; " + product.getId());
					// Takes the first inventory row for the product; a product with no inventory
					// row counts as stock 0, so it adds no line.
					List<Inventory> inventory = ((SC_Products) getActivity()).getHelper().getInventories().queryBuilder().where().eq("product_id", product.getId()).query();
					int quantity = (inventory.isEmpty() ? 0 : (int) inventory.get(0).getQuantity()) - Integer.valueOf(adapter.getItem(i).getQuantity().trim());
					// Stock 10 with entry 4 gives 6, so a line for 6 is added; an entry of 10 or
					// more gives 0 or less and no line.
					if (quantity > 0) {
						totalQuantity += quantity;
						
						InvoiceLine invoiceLine = new InvoiceLine(product.getId(), quantity, "0", "", product.getRetail_price());
						invoiceLines.add(invoiceLine);
					}
				}
			}
			// The popup appears only when every row's quantity is blank.
			if (!hasData) {
				Logger.popupDialog(getActivity(), "Concessio", "No data to be sent.", null, null, "Okay", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void preExecuteOperation(int module) {
		
	}

	@Override
	public void postExecuteOperation(int module, String result, boolean hasResponse) {
		
		if (hasResponse) {
			// The service replies through this messenger, and the reply reaches handler on this
			// fragment's thread.
			Messenger messengerInventory = new Messenger(handler);
			
			Intent syncModulesService = new Intent(getActivity(), SyncModulesService.class);
			// Enums are sent as ordinals, so the service must map them back with the same enum
			// order.
			syncModulesService.putExtra("server", Server.IRETAILCLOUD.ordinal());
			syncModulesService.putExtra("is_secured", false);
			syncModulesService.putExtra("sync_all", false);
			syncModulesService.putExtra("handler_inventory", messengerInventory);
			syncModulesService.putExtra("module", Modules.INVENTORIES.ordinal());
			
			getActivity().startService(syncModulesService);
		} else {
			Toast.makeText(getActivity(), "Failed to send transaction.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void requestGetAddProperty(HttpURLConnection conn) {
		
	}

	@Override
	public void requestPostAddProperty(HttpURLConnection conn) {
		// Requires the session loaded in onCreateView, so POSTs must come after the view is
		// created.
		conn.setRequestProperty("Authorization", "Basic " + session.getApiAuthentication());
	}

	@Override
	public void requestPutAddProperty(HttpURLConnection conn) {
		
	}

	@Override
	public void requestDeleteAddProperty(HttpURLConnection conn) {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			onProductSelected = (OnProductSelected) activity;
		} catch (ClassCastException e) {
			// Fails on attach, not later, when the host does not implement the callback.
			throw new ClassCastException(activity.toString() + " must implement OnProductSelected");
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item id is read but not used, so every item falls through to the default handling.
		item.getItemId();
		
		return super.onOptionsItemSelected(item);
	}
	
	public interface OnProductSelected {
		/**
		 * At the call site the second argument is the row's entered quantity and the third is the
		 * adapter's current inventory for that product id.
		 */
		public void setOnProductSelected(int position, String oldInventory, String newInventory);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("position", "" + position);
		Log.e("adapter.getCurrentInventory().get(adapter.getItem(position).getId())", adapter.getCurrentInventory().get(adapter.getItem(position).getId()) + "");
		Log.e("adapter.getItem(position).getQuantity()", adapter.getItem(position).getQuantity() + "");
		onProductSelected.setOnProductSelected(position, adapter.getItem(position).getQuantity(), adapter.getCurrentInventory().get(adapter.getItem(position).getId()));
		// Saved so resetHandler can uncheck this row later.
		checkedPosition = position;
		lvProducts.setItemChecked(position, true);
		
		Log.e("Checked item -> ", lvProducts.getCheckedItemCount() + "");
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			/* Trigger this handler when MODULE = INVENTORIES. 
			 * 
			 * This is used for showing success message when transaction sending is successful.
			 * */
			Intent intent = new Intent(getActivity(), SC_Success.class);
			// Request code 1 identifies the SC_Success result in onActivityResult.
			startActivityForResult(intent, 1);
		}
	};
}
