/*
 * Static helpers that build AlertDialogs and a ProgressDialog on the given activity, show them at
 * once and return them. The progress dialog is kept in one static field shared by all callers.
 * Opening a new one closes the previous one, and closeProgressDialog closes whichever was opened
 * last, even if another activity opened it.
 */
package net.tornerel.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Dialogs shown to the user: questions with up to two buttons, errors, and one shared progress
 * dialog.
 */
public class Logger {
	/**
	 * The progress dialog opened last; closeProgressDialog dismisses it.
	 */
	private static ProgressDialog progressDialog = null;

	/**
	 * Shows a dialog with the activity's dialog theme. A null button text leaves that button out.
	 */
	public static AlertDialog popupDialog(Activity activity, String title, String message,
			String positiveText, DialogInterface.OnClickListener onPositive,
			String negativeText, DialogInterface.OnClickListener onNegative) {
		// Passes 0 as the theme.
		return popupDialog(activity, title, message, positiveText, onPositive, negativeText, onNegative, 0);
	}

	/**
	 * Shows a dialog that the user must answer with one of its buttons.
	 * @param type the dialog theme: an AlertDialog.THEME_* value or a style resource, 0 for the
	 * activity's own
	 */
	public static AlertDialog popupDialog(Activity activity, String title, String message,
			String positiveText, DialogInterface.OnClickListener onPositive,
			String negativeText, DialogInterface.OnClickListener onNegative, int type) {
		// Not cancelable, so the back key and outside touches do nothing. A dialog with both
		// button texts null can therefore never be closed by the user.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, type)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false);
		if (positiveText != null)
			builder.setPositiveButton(positiveText, onPositive);
		if (negativeText != null)
			builder.setNegativeButton(negativeText, onNegative);
		// show() creates the dialog, displays it and returns it.
		return builder.show();
	}

	/**
	 * Shows an error with the alert icon and one button.
	 */
	public static AlertDialog popupErrorDialog(Activity activity, String title, String message,
			String buttonText, DialogInterface.OnClickListener onClick) {
		// The neutral button is the only button and is always added, so buttonText should not be
		// null.
		return new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setNeutralButton(buttonText, onClick)
				.show();
	}

	/**
	 * Shows a spinning progress dialog that the user cannot cancel; a dialog still open from an
	 * earlier call is closed first.
	 */
	public static ProgressDialog progressDialog(Activity activity, String message) {
		closeProgressDialog();
		// Indeterminate (true), not cancelable (false) and without a title.
		progressDialog = ProgressDialog.show(activity, null, message, true, false);
		return progressDialog;
	}

	/**
	 * Closes the progress dialog, if one is open.
	 */
	public static void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// Cleared even if the dialog was already hidden, so a second close does nothing.
		progressDialog = null;
	}
}
