/*
 * Shows a rating screen for a cuddle. Its mark methods add a status flag to the loaded
 * CuddleRequest and, for some outcomes, report the other user through the reportUser20 Parse cloud
 * function. The request is loaded in the background from the cuddleRequestId extra. Until it
 * arrives cuddleRequest is null: updateStatus does nothing, while reportUser and refreshView need
 * it to be set.
 */
package com.obbenor.cuddlr;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.getspoonr.spoonr.R;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;

public class PostCuddleActivity extends BaseActivity {
    Button awesomeButton = null;
    Button goodButton = null;
    Button okButton = null;
    Button inappropriateButton = null;
    Button didntHappenButton = null;
    protected Boolean allowBackButton = false;

    ParseObject cuddleRequest;

    private void updateStatus(int status) {
        if (cuddleRequest != null) {
            // Merges the flag into the stored status through CuddleStatus.addFlag, then saves in
            // the background with a callback.
            int newStatus = CuddleStatus.addFlag(status, cuddleRequest.getInt("status"));
            cuddleRequest.put("status", newStatus);
            cuddleRequest.saveInBackground(new CuddleRequestSaveCallback(this));
        }
    }

    private void loadCuddleRequest(String cuddleRequestId) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("CuddleRequest");
        query.getInBackground(cuddleRequestId, new CuddleRequestLoadCallback(this));
    }

    void reportUser(boolean positive) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Reports whichever side is not the current user: the creator when the current user is the
        // recipient, otherwise the recipient.
        String otherUser = CuddlrUtils.isRecipientCurrentUser(cuddleRequest) ? cuddleRequest.getString("creator") : cuddleRequest.getString("recipient");

        params.put("cuddleId", cuddleRequest.getObjectId());
        params.put("reportedUser", otherUser);
        params.put("localUser", ParseUser.getCurrentUser().getUsername());
        params.put("positive", positive);

        ParseCloud.callFunctionInBackground("reportUser20", params, new CloudCallback(this));

        // Only a negative report shows the reported dialog.
        if (!positive) {
            CuddlrUtils.showDialog(this, getString(R.string.action_reported), getString(R.string.report_user_text), new RetryDialogListener(this));
        }
    }


    final void markInappropriate(){
        // 96 has both the 32 and 64 bits set, the values the ok and didn't-happen outcomes use.
        updateStatus(96);
    }

    final void confirmInappropriate() {
        // One listener instance handles both the Yes and No buttons.
        DialogInterface.OnClickListener dialogClickListener = new ConfirmDialogListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to mark this cuddle as inappropriate?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    final void markOkStatus() {
        updateStatus(32);
    }

    /**
     * The same status as ok, plus a positive report.
     */
    final void markAwesomeStatus() {
        updateStatus(32);
        reportUser(true);
    }


    /**
     * Status 64 together with a negative report, which also shows the report dialog.
     */
    final void markDidntHappenStatus() {
        updateStatus(64);
        reportUser(false);
    }

    final void refreshView() {
        findViewById(R.id.post_cuddle_awesome).setEnabled(true);
        findViewById(R.id.post_cuddle_good).setEnabled(true);
        findViewById(R.id.post_cuddle_ok).setEnabled(true);
        findViewById(R.id.post_cuddle_inappropriate).setEnabled(true);
        findViewById(R.id.post_cuddle_didnt_happen).setEnabled(true);

        // Shows the other party's picture: the creator's when the current user is the recipient.
        // This relies on ImageLoader being initialized at application start.
        RoundedImageView imageView = (RoundedImageView) findViewById(R.id.user_remote_picture);
        String profileurl;
        if (CuddlrUtils.isRecipientCurrentUser(cuddleRequest)) {
            profileurl = cuddleRequest.getString("creatorProfilePicURL");
        } else {
            profileurl = cuddleRequest.getString("recipientProfilePicURL");
        }

        ImageLoader.getInstance().displayImage(profileurl, imageView);
    }


    @Override
    public void onBackPressed() {
        // Back does nothing unless allowBackButton was set in onCreate.
        if (this.allowBackButton) finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_cuddle);

        final ActionBar actionBar;

        actionBar = getActionBar();
        actionBar.hide();

        awesomeButton = (Button) findViewById(R.id.post_cuddle_awesome);
        awesomeButton.setOnClickListener(new SendRequestClickListener(this));

        goodButton = (Button) findViewById(R.id.post_cuddle_good);
        goodButton.setOnClickListener(new CancelClickListener(this));

        okButton = (Button) findViewById(R.id.post_cuddle_ok);
        okButton.setOnClickListener(new SaveClickListener(this));

        inappropriateButton = (Button) findViewById(R.id.post_cuddle_inappropriate);
        inappropriateButton.setOnClickListener(new PickLocationClickListener(this));

        didntHappenButton = (Button) findViewById(R.id.post_cuddle_didnt_happen);
        didntHappenButton.setOnClickListener(new PickTimeClickListener(this));

        Intent intent = getIntent();
        // Without this extra no request is loaded, so the status methods do nothing.
        if (intent.hasExtra("cuddleRequestId")) {
            loadCuddleRequest(intent.getStringExtra("cuddleRequestId"));
        }
        // Only the presence of the key matters, not its value.
        if (intent.hasExtra("backButtonAllow")) {
            allowBackButton = true;
        }

    }

}
