// Stand-in for the Facebook sign-in SDK's login screen: no real sign-in. It lets the code run: after
// the user confirms it answers RESULT_OK with a stand-in user id and access token; otherwise
// RESULT_CANCELED.
package standin.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class SignInActivity extends Activity {
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage("Sign in with the stand-in account?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_OK, new Intent()
                                .putExtra(EXTRA_USER_ID, "standin-user")
                                .putExtra(EXTRA_USER_NAME, "Stand-in User")
                                .putExtra(EXTRA_ACCESS_TOKEN, UUID.randomUUID().toString()));
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
