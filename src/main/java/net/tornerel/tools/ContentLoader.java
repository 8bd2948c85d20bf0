/*
 * Drives a loading area through three request states by toggling the visibility of a progress bar,
 * an error panel and their enclosing frame. The view and activity constructors bind the widgets by
 * fixed library ids, and after that each requestStatus call decides which widgets show.
 */
package net.tornerel.tools;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.tornerel.enums.RequestStatus;
import net.tornerel.nuecalibrary.R;

/**
 * Content loader class with a progress bar and an error view for unsuccessful requests
 */
public class ContentLoader {
	private ProgressBar pbLoader;
	private Button btnRetry;
	private LinearLayout llError;
	private FrameLayout flError;
	/**
	 * Bound but not touched by requestStatus; callers set the message text through
	 * getTvErrorMessage.
	 */
	private TextView tvErrorMessage;
	
	/**
	 * Leaves every widget null, so the setters must be called before requestStatus or it throws
	 * NullPointerException.
	 */
	public ContentLoader() {
		super();
	}
	
	public ContentLoader(View view) {
		super();
		
		setPbLoader((ProgressBar) view.findViewById(R.id.pbLoader));
		setLlError((LinearLayout) view.findViewById(R.id.llError));
		setBtnRetry((Button) view.findViewById(R.id.btnRetry));
		setFlError((FrameLayout) view.findViewById(R.id.flError));
		setTvErrorMessage((TextView) view.findViewById(R.id.tvErrorMessage));
	}
	
	public ContentLoader(Activity activity) {
		super();
		
		setPbLoader((ProgressBar) activity.findViewById(R.id.pbLoader));
		setLlError((LinearLayout) activity.findViewById(R.id.llError));
		setBtnRetry((Button) activity.findViewById(R.id.btnRetry));
		setFlError((FrameLayout) activity.findViewById(R.id.flError));
		setTvErrorMessage((TextView) activity.findViewById(R.id.tvErrorMessage));
	}
	
	public FrameLayout getFlError() {
		return flError;
	}

	public void setFlError(FrameLayout flError) {
		this.flError = flError;
	}

	public ProgressBar getPbLoader() {
		return pbLoader;
	}



	public void setPbLoader(ProgressBar pbLoader) {
		this.pbLoader = pbLoader;
	}



	public Button getBtnRetry() {
		return btnRetry;
	}



	public void setBtnRetry(Button btnRetry) {
		this.btnRetry = btnRetry;
	}



	public LinearLayout getLlError() {
		return llError;
	}



	public void setLlError(LinearLayout llError) {
		this.llError = llError;
	}
	
	public void requestStatus(RequestStatus reqStatus) {
		switch (reqStatus) {
		// Hides only flError; pbLoader and llError keep their last visibility until the next
		// FAILED or REQUESTING call sets them.
		case SUCCESS:
			flError.setVisibility(View.GONE);
			break;
		case FAILED:
			flError.setVisibility(View.VISIBLE);
			pbLoader.setVisibility(View.GONE);
			llError.setVisibility(View.VISIBLE);
			break;
		case REQUESTING:
			flError.setVisibility(View.VISIBLE);
			pbLoader.setVisibility(View.VISIBLE);
			llError.setVisibility(View.GONE);
			break;
		// Any other status leaves all visibilities unchanged; a null status throws
		// NullPointerException at the switch.
		default:
			break;
		}
	}

	public TextView getTvErrorMessage() {
		return tvErrorMessage;
	}

	public void setTvErrorMessage(TextView tvErrorMessage) {
		this.tvErrorMessage = tvErrorMessage;
	}
}
