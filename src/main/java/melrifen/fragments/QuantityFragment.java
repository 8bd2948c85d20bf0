/*
 * Edits the quantity for one product row against its stock, and shows sold as inventory minus the
 * typed quantity as the user types. The host sets position, inventory and quantity, then calls
 * updateViews or supplies "isHere" in the arguments; the panel stays hidden until isHere is true
 * and inventory is non-empty. Apply passes the position and trimmed text to the host through
 * OnQuantityApplied, which the host must implement. The text watcher hides Apply when input is
 * blank, not an int, or larger than the inventory.
 */
package melrifen.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.tornerel.melrifen.R;

public class QuantityFragment extends Fragment implements View.OnClickListener{
	
	private EditText etQuantity;
	private TextView tvInventory;
	private TextView tvSold;
	private TextView tvTitle;
	private TableLayout tlInventory;
	private Button btnApply;
	private int position = 0;
	private String inventory = "";
	private String quantity = "";
	private String sold = "";
	private boolean isHere = false;
	private OnQuantityApplied onQuantityApplied;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sc_quantity_dialog, container, false);
		etQuantity = (EditText) view.findViewById(R.id.etQuantity);
		tvInventory = (TextView) view.findViewById(R.id.tvInventory);
		tvSold = (TextView) view.findViewById(R.id.tvSold);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tlInventory = (TableLayout) view.findViewById(R.id.tlInventory);
		btnApply = (Button) view.findViewById(R.id.btnApply);
		// Hidden until updateViews finds a product to show.
		tvTitle.setVisibility(View.INVISIBLE);
		tlInventory.setVisibility(View.INVISIBLE);
		btnApply.setVisibility(View.INVISIBLE);
		
		etQuantity.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().equals("")) {
					// Blank input shows the full inventory as sold. Inventory must parse as an int
					// here, since this branch has no catch.
					tvSold.setText(String.valueOf(Integer.valueOf(getInventory())));
					btnApply.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "Update has no value.", Toast.LENGTH_LONG).show();
				} else {
					// e.g. inventory 10 and input 4 shows sold 6. Input 12 gives -2: Apply is
					// hidden, yet -2 is still shown. Input that is no int, such as one past the
					// int range, hides Apply too.
					try {
						int dif = Integer.valueOf(getInventory()) - Integer.valueOf(s.toString().trim());
						if (dif < 0) {
							btnApply.setVisibility(View.GONE);
							Toast.makeText(getActivity(), "Update value exceeded inventory.", Toast.LENGTH_LONG).show();
						} else {
							btnApply.setVisibility(View.VISIBLE);
						}
						tvSold.setText(String.valueOf(dif));
					} catch (NumberFormatException e) {
						btnApply.setVisibility(View.GONE);
					}
				}
			}
		});
		
		btnApply.setOnClickListener(this);
		return view;
	}
	
	/**
	 * Only gates updateViews; views change on the next updateViews or onStart.
	 */
	public void setIsHere(boolean isHere) {
		this.isHere = isHere;
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getInventory() {
		return inventory;
	}

	public void setInventory(String inventory) {
		this.inventory = inventory;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getSold() {
		return sold;
	}

	public void setSold(String sold) {
		this.sold = sold;
	}

	@Override
	public void onClick(View v) {
		// Sends the trimmed text as typed, not a parsed number.
		onQuantityApplied.setNewQuantity(position, etQuantity.getText().toString().trim());
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			onQuantityApplied = (OnQuantityApplied) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnQuantityApplied");
		}
	}
	
	/**
	 * Needs onCreateView to have run, and inventory and quantity must both parse as ints. Setting
	 * etQuantity fires the watcher, which may hide Apply again after it is shown here. For
	 * example, inventory "10" and quantity "3" show sold 7.
	 */
	public void updateViews() {
		
		if (isHere && !getInventory().equals("")) {
			tvTitle.setVisibility(View.VISIBLE);
			tlInventory.setVisibility(View.VISIBLE);
			btnApply.setVisibility(View.VISIBLE);
			Log.e("quantityFragment is ", isHere + " null " + getInventory());
			etQuantity.setText(getQuantity());
			tvInventory.setText(getInventory());
			tvSold.setText(String.valueOf(Integer.valueOf(getInventory()) - Integer.valueOf(getQuantity())));
			
		} else {
			Log.e("quantityFragment is ", isHere + " null " + getInventory());
			tvTitle.setVisibility(View.INVISIBLE);
			tlInventory.setVisibility(View.INVISIBLE);
			btnApply.setVisibility(View.INVISIBLE);
			
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		Bundle args = getArguments();
		if (args != null) {
			// Arguments outlive restarts, so each onStart reapplies their isHere.
			isHere = args.getBoolean("isHere");
			updateViews();
		} else {
			// Without arguments, a true isHere is cleared and the panel hidden on each start, so
			// an earlier setIsHere(true) is dropped.
			if (isHere) {
				isHere = false;
				updateViews();
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Stored under the same "isHere" key that onStart reads from the arguments.
		outState.putBoolean("isHere", isHere);
	}
	
	public interface OnQuantityApplied {
		public void setNewQuantity(int position, String quantity);
	}
}
