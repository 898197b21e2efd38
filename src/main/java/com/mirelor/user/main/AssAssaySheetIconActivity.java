/*
 * Lets the user record glycated haemoglobin readings: a value typed under DecimalInputWatcher and
 * a date picked from a wheel dialog, with the save button handled by SaveGlycoClickListener.
 * checkInput validates a value and a date. saveGlyco and deleteGlyco send the upload and delete
 * requests, each passing the affected GlycoBeanInfo to its callback. The list is filled from the
 * local database for the active user's SN, and a long press asks for confirmation before
 * DeleteGlycoItemListener acts on that position.
 */
package com.mirelor.user.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.DateWheelDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.adapter.GlycoListAdapter;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.GlycoBeanInfo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * 糖化血红蛋白化验单：输入数值和日期保存，长按删除
 */
public class AssAssaySheetIconActivity extends BaseActivity {

    AppContext appContext;
    UserDbManager userDatabase;
    String userSn;
    GlycoListAdapter glycoAdapter;
    EditText numberEditText;
    TextView timeText;
    String numberValue;
    String timeValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_assay_sheet_glyco_activity);
        setTitle(getString(R.string.user_glyco_title));
        appContext = (AppContext) getApplicationContext();
        userDatabase = UserDbManager.getInstance(this);
        userSn = appContext.getActiveUser().getSn();
        numberEditText = (EditText) findViewById(R.id.user_glyco_number_input);
        numberEditText.addTextChangedListener(new DecimalInputWatcher(this));
        timeText = (TextView) findViewById(R.id.user_glyco_time_input);
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on today's date; Calendar.MONTH is zero-based and is passed
                // through unchanged.
                Calendar calendar = Calendar.getInstance();
                new DateWheelDialog(AssAssaySheetIconActivity.this, getString(R.string.user_glyco_time_hint),
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                        new DateWheelDialog.DateSelectListener() {
                            @Override
                            public void getResult(int year, int month, int day) {
                                // Locale.US keeps ASCII digits. The result is year, month and day
                                // zero-padded to 4, 2 and 2 digits, with month written exactly as
                                // the dialog reports it.
                                timeText.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
                            }
                        }).show();
            }
        });
        ((Button) findViewById(R.id.user_glyco_save)).setOnClickListener(new SaveGlycoClickListener(this));
        ListView listView = (ListView) findViewById(R.id.user_glyco_listview);
        glycoAdapter = new GlycoListAdapter(this, userDatabase.queryAllGlyco(userSn));
        listView.setAdapter(glycoAdapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                NetworkUtils.showTwoButtonDialog(AssAssaySheetIconActivity.this, getString(R.string.user_glyco_delete),
                        new DeleteGlycoItemListener(AssAssaySheetIconActivity.this, position));
                // Returning true consumes the long press, so the row's normal click does not also
                // fire.
                return true;
            }
        });
    }

    /**
     * 数值须在0.1到100之间，日期不能为空
     */
    final boolean checkInput(String number, String time) {
        // Text that throws NumberFormatException counts as 0 and fails the range test. Bounds are
        // inclusive: "0.1" and "100" pass, while "0.05", "100.1" and "abc" fail.
        double value;
        try {
            value = Double.parseDouble(number);
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value < 0.1 || value > 100) {
            ToastUtils.ToastMessage(this, getString(R.string.user_glyco_value_invalid));
            return false;
        }
        // The date is checked only after the value passes, so at most one toast is shown per call.
        if (StringUtils.isEmpty(time)) {
            ToastUtils.ToastMessage(this, getString(R.string.user_glyco_time_empty));
            return false;
        }
        return true;
    }

    final void saveGlyco(GlycoBeanInfo info) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", appContext.getActiveUser().getAccessToken());
        params.put("did", info.getDid());
        // The percent sign is stripped before upload, for example "6.5%" is sent as "6.5".
        params.put("value", info.getNumber().replace("%", ""));
        // getDate() is integer-divided by 1000, so any remainder is dropped, for example 12999
        // becomes "12".
        params.put("time", String.valueOf(info.getDate() / 1000));
        VolleyNetClient.getClient(this).requestJsonData(UserApiUrls.UPLOAD_GLYCO, params, new SaveGlycoCallback(this, info));
    }

    final void deleteGlyco(GlycoBeanInfo info) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", appContext.getActiveUser().getAccessToken());
        params.put("did", info.getDid());
        // Only the token and the record's did identify what to delete; DeleteGlycoCallback also
        // receives info for handling the reply.
        VolleyNetClient.getClient(this).requestJsonData(UserApiUrls.DELETE_GLYCO, params, new DeleteGlycoCallback(this, info));
    }
}
