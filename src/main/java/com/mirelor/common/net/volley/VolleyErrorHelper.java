/*
 * Maps a VolleyError to a localized message based on its error class, and can show that message as
 * a short toast. showErrorMessage builds on getMessage, and getDefaultErrListener wraps
 * showErrorMessage in an ErrorListener that keeps the given context.
 */
package com.mirelor.common.net.volley;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mirelor.R;
import com.mirelor.common.utils.StringUtils;

/**
 * 辅助判断Volley请求出错信息
 */
public class VolleyErrorHelper {

    /**
     * 获取错误信息提示
     */
    public static String getMessage(Context context,VolleyError error) {
    	
    	Log.e("HandleVolleyError", "error:"+error.getClass().getName());
    	Log.e("HandleVolleyError", "message:"+error.getMessage());
		int id ;
    	if(error instanceof TimeoutError){
			id = R.string.http_connection_timeout;
		}else if(error instanceof NoConnectionError){
			// NoConnectionError is tested before NetworkError because Volley's NoConnectionError
			// extends NetworkError. One whose message is exactly the InterruptedIOException class
			// name gets the generic failure text instead of the not-connected text.
			if("java.io.InterruptedIOException".equals(error.getMessage())){
				return context.getString(R.string.network_faled);
			}else{
				id = R.string.network_not_connected;
			}
		}else if(error instanceof NetworkError || error instanceof ParseError){
			return context.getString(R.string.network_faled);
		}else{
			// Every other type, such as server or auth failures, gets the server error text.
			id = R.string.server_error;
		}
		
    	return context.getString(id);
    }

    public static void showErrorMessage(Context context, VolleyError error) {
        // A null context yields no lookup and no toast.
        if (context == null) {
            return;
        }
        String message = getMessage(context, error);
        if (!StringUtils.isEmpty(message)){
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static Response.ErrorListener getDefaultErrListener(final Context context) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyErrorHelper.showErrorMessage(context, volleyError);
            }
        };
    }
}
