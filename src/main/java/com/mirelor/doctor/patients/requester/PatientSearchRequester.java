/*
 * Searches patients by a keyword in pages of twenty and hands each reply to PatientSearchCallback
 * together with the page number it asked for.
 */
package com.mirelor.doctor.patients.requester;

import android.content.Context;
import android.os.Handler;

import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.doctor.patients.bean.UrlResources;

import java.util.HashMap;

public class PatientSearchRequester {
    Context context;
    final Handler handler;
    private AppContext appContext;
    LoadingDialog progressDialog;

    public PatientSearchRequester(Context context , Handler handler, LoadingDialog pb){
        this.context = context;
        this.appContext = (AppContext) context.getApplicationContext();
        this.handler = handler;
        this.progressDialog = pb;
    }

    public void cancel() {
        // Cancels by the same endpoint name the search is sent under.
        VolleyNetClient.getClient(appContext).cancelRequest(UrlResources.SEARCH_PATIENT);
    }

    public void execute(String name,int page){
        HashMap<String, String> map = new HashMap<>();
        map.put("page_size", "20");
        map.put("key_value",name);
        map.put("page", String.valueOf(page));

        // The page also goes to the callback, which uses it to choose between a reload and an
        // empty result when the reply cannot be parsed.
        VolleyNetClient.getClient(appContext).requestJsonDataNew(UrlResources.SEARCH_PATIENT, map, true, new PatientSearchCallback(this, page));
    }
}
