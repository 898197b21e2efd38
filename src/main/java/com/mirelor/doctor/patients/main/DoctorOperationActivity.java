/*
 * Lets a doctor send an add-friend request to a patient passed in the launching intent. onCreate
 * binds the views and shows the patient's name. A tap on the enter button shows a toast when the
 * patient is already this doctor's own. Otherwise it sends the typed text twice: once as a message
 * through MessagerManager and once as a network request built by addFriend, with replies going to
 * FriendRequestListener and FriendRequestCallback.
 */
package com.mirelor.doctor.patients.main;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.message.main.MessageUrls;
import com.mirelor.user.db.bean.User;

import java.util.HashMap;

public class DoctorOperationActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private String TAG = DoctorOperationActivity.class.getName();
    private ModelPatient patient;
    private AppContext appContext;
    private TextView nameView;
    EditText contentInput;
    private Button enterButton;
    Handler handler = new Handler();

    /**
     * Builds the request parameters: fusn is the target's sn and extra is the free text. mysn is
     * the active user's sn, and it is left out of the map entirely when no user is logged in.
     */
    public void addFriend(String sn, String extra) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fusn", sn);
        User actUser = this.appContext.getActiveUser();
        if (actUser != null) {
            params.put("mysn", actUser.getSn());
        }
        params.put("extra", extra);
        VolleyNetClient.getClient(this.appContext).requestJsonDataNew(MessageUrls.ADD_REQUEST, params, true, new FriendRequestCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_operation_activity);
        this.appContext = (AppContext) getApplicationContext();
        this.nameView = (TextView) findViewById(R.id.message_friend_operation_name);
        this.contentInput = (EditText) findViewById(R.id.message_friend_operation_content);
        this.contentInput.setOnEditorActionListener(this);
        // The cursor starts hidden, and the touch listener set next is given this activity so it
        // can react once the field is touched.
        this.contentInput.setCursorVisible(false);
        this.contentInput.setOnTouchListener(new CursorVisibleOnTouchListener(this));
        this.enterButton = (Button) findViewById(R.id.message_friend_operation_enter);
        this.enterButton.setOnClickListener(this);
        this.patient = (ModelPatient) getIntent().getParcelableExtra("patient_key");
        if (this.patient != null) {
            // The name is formatted into a string resource and parsed as HTML, so markup in that
            // resource is rendered rather than shown as text.
            this.nameView.setText(Html.fromHtml(getResources().getString(R.string.message_patient_operation_name, new Object[]{this.patient.getName()})));
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the keyboard action to the default handling, so sending happens
        // only through the button.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (this.patient != null && this.patient.isMy()) {
            ToastUtils.ToastMessage(this, R.string.patient_have_doctor);
        } else {
            MessagerManager.getClient(this.appContext).sendAddFriendMessage(this.patient.getDid(), this.contentInput.getText().toString(), new FriendRequestListener(this));
            // Runs only when the patient does not already belong to this doctor.
            addFriend(this.patient.getDid(), this.contentInput.getText().toString());
        }
    }
}
