/*
 * Shows three stored strings and offers a Logout button. Each setter only writes a field, and
 * onCreate copies the fields into the TextViews once. Tapping Logout runs onClick, which dismisses
 * the dialog and then calls the registered OnLogoutListener if there is one.
 */
package melrifen.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.tornerel.melrifen.R;

/**
 * Shows the logged-in user's branch, email and name. Logout closes the dialog and hands over to
 * the host's OnLogoutListener. The values must be set before show(), because onCreate reads them.
 */
public class ProfileDialog extends Dialog implements View.OnClickListener {

    private TextView tvBranchName, tvEmail, tvUsername;
    private Button btnLogout;

    /**
     * These start as empty strings, so onCreate has text to show for any setter that was never
     * called.
     */
    private String branch_name = "";
    private String email = "";
    private String username = "";

    /**
     * This is optional; when it is null, tapping Logout only dismisses the dialog.
     */
    private OnLogoutListener onLogoutListener;

    public ProfileDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Profile");
        setContentView(R.layout.sc_profile_dialog);

        // findViewById finds these ids only after setContentView above; called earlier it would
        // return null and the setText calls below would throw.
        tvBranchName = (TextView) findViewById(R.id.tvBranchName);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvUsername = (TextView) findViewById(R.id.tvUsername);
        btnLogout = (Button) findViewById(R.id.btnLogout);

        tvBranchName.setText(getBranch_name());
        tvEmail.setText(getEmail());
        tvUsername.setText(getUsername());
        btnLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes first, so the listener is called with the dialog already closed. With
        // no listener set, the dismiss is all that happens.
        dismiss();
        if (onLogoutListener != null)
            onLogoutListener.OnLogoutClick();
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setOnLogoutListener(OnLogoutListener onLogoutListener) {
        this.onLogoutListener = onLogoutListener;
    }

    /**
     * Called when the user taps Logout.
     */
    public static interface OnLogoutListener {
        public void OnLogoutClick();
    }
}
