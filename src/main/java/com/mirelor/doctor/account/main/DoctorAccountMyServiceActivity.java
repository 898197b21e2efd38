/*
 * Lets the doctor set consultation services. The phone-consultation row opens a list dialog of
 * prices from the doctor_tel_price string array, and clicks in it go to
 * ServicePriceItemClickListener with the items and the dialog. On either back path, if
 * priceChanged is true, submitTelPrice posts the user's token and price to the set-phone-price URL
 * before the screen closes. The image and hospital rows open route 18226 with an ADVISORY value of
 * 2 or 3.
 */
package com.mirelor.doctor.account.main;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.StringListAdapter;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.TextWithIcon;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.api.AccountUrls;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.route.ActivityRouter;
import com.mirelor.user.db.bean.User;

import java.util.HashMap;
import java.util.Map;

public class DoctorAccountMyServiceActivity extends BaseActivity implements View.OnClickListener {

    static final String TAG = DoctorAccountMyServiceActivity.class.getSimpleName();

    TextWithIcon telAdvisoryItem;

    private AppContext appContext;
    User activeUser;
    /**
     * Package-visible; this class only reads price and priceChanged, in submitTelPrice and the two
     * back handlers.
     */
    String price;
    boolean priceChanged;
    /**
     * Sent under the key "ADVISORY" to route 18226, so that screen can tell the image and hospital
     * cases apart.
     */
    public static final int IMG_ADVISORY = 2;
    public static final int HOSP_ADVISORY = 3;
    AccountResolver accountDb;

    private void showTelPriceDialog() {
        final String[] items = getResources().getStringArray(R.array.doctor_tel_price);
        final Dialog dialog = new Dialog(this, R.style.WheelDialog);
        dialog.setContentView(R.layout.common_simple_listview_layout);
        ListView pricesListView = (ListView) dialog.findViewById(R.id.common_simple_listview_id);
        pricesListView.setAdapter(new StringListAdapter(this, items));
        // The listener gets the same items array the adapter shows, so a clicked position maps to
        // its price string.
        pricesListView.setOnItemClickListener(new ServicePriceItemClickListener(this, items, dialog));

        dialog.show();
        // Dialog width is the screen width less 100 pixels, for example 1080 gives 980.
        dialog.getWindow().setLayout(NetworkUtils.getScreenWidth(this) - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void submitTelPrice() {
        // When offline, a toast is shown and nothing is sent; the back navigation that called this
        // still goes ahead.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.ToastMessage(DoctorAccountMyServiceActivity.this,
                    R.string.network_not_connected_tips);
            return;
        }
        if (activeUser != null) {
            // Temporary users never submit a price.
            if (activeUser.isTemp()) {
                return;
            }
            String url = AccountUrls.URL_DOCTOR_SET_DOC_TEL_PRICE;
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", activeUser.getAccessToken());
            params.put("price", this.price);

            // The client is fetched with the application context, and the result goes to
            // ServiceTimeSubmitRequestListener.
            VolleyNetClient.getClient(appContext).requestJsonData(url, params, new ServiceTimeSubmitRequestListener(this));
        }
    }

    @Override
    public void onBackClick() {
        // The request is only started here; super then handles the back action without waiting for
        // the reply.
        if (priceChanged) {
            submitTelPrice();
        }
        super.onBackClick();
    }

    @Override
    public void onBackPressed() {
        // Same submit-then-leave order as onBackClick, for the system back key.
        if (priceChanged) {
            submitTelPrice();
        }
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.twi_doctor_tel_advisory:
                 // Returns so the router call below is skipped; only the two advisory cases reach
                 // it with a bundle.
                 showTelPriceDialog();
                return;
            case R.id.twi_doctor_img_advisory_time:
                bundle = new Bundle();
                bundle.putInt("ADVISORY", IMG_ADVISORY);
                break;
            case R.id.twi_doctor_hospital_advisory_time:
                bundle = new Bundle();
                bundle.putInt("ADVISORY", HOSP_ADVISORY);
                break;
            default:
                return;
        }
        ActivityRouter.getInstance(this).showActivity(18226,bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doctor_my_service);

        setTitle(R.string.doctor_account_my_service);

        appContext = (AppContext) getApplicationContext();
        // Captured once at creation, so a later change of the active user is not seen by
        // submitTelPrice.
        activeUser = appContext.getActiveUser();

        telAdvisoryItem = (TextWithIcon) findViewById(R.id.twi_doctor_tel_advisory);
        TextWithIcon imgAdvisory = (TextWithIcon) findViewById(R.id.twi_doctor_img_advisory_time);
        TextWithIcon hospAdvisory = (TextWithIcon) findViewById(R.id.twi_doctor_hospital_advisory_time);

        telAdvisoryItem.setOnClickListener(this);
        imgAdvisory.setOnClickListener(this);
        hospAdvisory.setOnClickListener(this);
        accountDb = AccountResolver.getInstance(getApplicationContext());
    }
}
