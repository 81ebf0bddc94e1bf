/*
 * Runs one JSON HTTP request off the main thread and routes the outcome to subclass or built-in
 * handlers. A caller may set params, which switches GET to POST, and the toast flags, then
 * executes with the URL as the first argument. onPreExecute may show a progress dialog.
 * doInBackground turns the response or the failure into a JSONObject with success, code and msg
 * fields. onPostExecute dismisses the dialog and dispatches on success and code. The mode fixed at
 * construction picks between two variants of headers, code mapping and messages, and every handle
 * method ends in handleError, which subclasses can override.
 */
package app.apptimer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.widget.b4_2;

import api.HttpApi;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public  abstract class ApiTask extends AsyncTask<String, String, JSONObject> 
{
	/**
	 * Null means the request is sent as GET; otherwise its JSON text becomes the POST body.
	 */
	public JSONObject params;
	public final Context context;
	public final String message;
	/**
	 * Stays null when no message was given, which is why onPostExecute checks for null before
	 * dismissing.
	 */
	public ProgressDialog progressDialog;
	/**
	 * showNetErrorToast gates the server-busy toast, showErrorToast the connection-failure toast,
	 * and showToast the code-100 message toasts and the login toast.
	 */
	public boolean showNetErrorToast = true;
	public boolean showErrorToast = true;
	public boolean showToast =  true;
	/**
	 * Filled from the first execute argument when doInBackground starts.
	 */
	public String url;
    
    // 0 selects the first handling variant, any other value the second
    public final int mode;

	public ApiTask(Context ctx, String message, int mode) {
		this.mode = mode;
		this.context = ctx;
		this.message = message;
	}

	@Override
	public final void onPreExecute() {
		// When a message is given, the cast requires context to be an Activity; a finishing
		// Activity gets no dialog.
		if (message != null && !((Activity) context).isFinishing()) {
			progressDialog = ProgressDialog.show(context, "", message);
		}
	}

	@Override
	public final JSONObject doInBackground(String... uri) {
        // Only the first argument is used; any further arguments are ignored.
        url = uri[0];
		JSONObject jObject = null;
		try {
			Response httpResponse;
			String requestResult;

			switch (mode) {
			case 0:
	            Context ctx = context;
	            
	            int appId;
	            // The checks run in this order, so a package name containing both "daily" and
	            // "mrt" gets 2, while one containing only "mrt" sends appId "3".
	            if (ctx.getPackageName().contains("daily")) {
	                appId = 2;
	            } else if (ctx.getPackageName().contains("mrt")) {
	                appId = 3;
	            } else if (ctx.getPackageName().equals("cn.talbero.client")) {
	                appId = 1;
	            } else {
	                appId = 0;
	            } 
	            
	            HashMap<String, String> headers = new HashMap<String, String>();
	            headers.put("appId", appId + "");
	            // Stays -1 and is still sent as the versionCode header if the package lookup
	            // fails.
	            int version=-1;
	            try {
	            	version = ctx.getPackageManager().getPackageInfo (ctx.getPackageName(), 0).versionCode;
	            } catch (PackageManager.NameNotFoundException e) {
	            	e.printStackTrace();
	            }
	            headers.put("versionCode", ("" + version));
	            
				// Both modes choose GET or POST the same way; only mode 0 adds the appId and
				// versionCode headers.
				if (params == null) {
					httpResponse = HttpApi.get(url, headers);
				} else {
					requestResult = params.toString();
					httpResponse = HttpApi.post(url, headers, requestResult);
				}
				break;
			default:
				if (params == null) {
					httpResponse = HttpApi.get(url, new HashMap<String, String>());
				} else {
					requestResult = params.toString();
					httpResponse = HttpApi.post(url, new HashMap<String, String>(), requestResult);
				}
				break;
			}
			
            String respStringJson = httpResponse.body().string();
            
            if (respStringJson != null) {
	            try {
					jObject = new JSONObject(respStringJson);
				} catch (JSONException e) {
					jObject = new JSONObject();
					jObject.put("success", false);
					jObject.put("code", 300);
					jObject.put("msg", respStringJson);
				}
            } else {
                // Code 200 sends this result to handleConnectFailure.
                jObject = new JSONObject();
                jObject.put("success", false);
                jObject.put("code", 200);
                jObject.put("msg", "Server response is null");
            }
        } catch (JSONException e) {
        	try {
				// No code is set here. Mode 0 therefore passes this result to handleError without
				// a toast, and the other mode treats it as code 100.
				jObject = new JSONObject();
				jObject.put("success", false);
				jObject.put("msg", "未知错误");
			} catch (JSONException e1) {
				e1.printStackTrace();
				jObject = null;
			}
        } 
        catch (IOException e) {
        	try {
				// An I/O failure gets code 200, the same as a null body, so both end in
				// handleConnectFailure.
				jObject = new JSONObject();
				jObject.put("success", false);
				jObject.put("code", 200);
				jObject.put("msg", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
				jObject = null;
			}
		} 
		return jObject;
	}

    /**
     * Called on the main thread only when the result has a boolean success equal to true.
     */
    public abstract void onSuccess(final JSONObject result) ;

	/**
	 * Mode 0 toasts the server msg only for code 100 and only when showToast is set. The other
	 * mode does nothing here, because its onPostExecute shows the code-100 toast itself.
	 */
	public void handleError(final JSONObject result) {
		switch (mode) {
        case 0:
            int code = result.optInt("code");
            if (showToast) {
                String msg = result.optString("msg");
                if (code == 100) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
            result.toString();
            break;
        default:
            break;
        }
	}
	
	/**
	 * Reached only from the non-zero mode, for code 400. It overwrites msg, may toast, opens the
	 * login action and then runs handleError.
	 */
	public final void handleNotLoggedIn(final JSONObject obj) throws JSONException {
		obj.put("msg", "请先登录");
		if (showToast) {
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
		}
        
        new b4_2(context).j(null);
        
        try {
            // If no activity handles this action, the exception is swallowed and handleError still
            // runs.
            Intent intent = new Intent("cn.uca.login.ui");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //unresolveable
            e.getMessage();
        }
        
        handleError(obj);
	}
	
	/**
	 * Both modes overwrite msg with the same fixed text, so a server or exception message is
	 * replaced before handleError sees it.
	 */
	public final void handleConnectFailure(final JSONObject obj) throws JSONException {
        
		switch (mode) {
        case 0:
            obj.put("msg", "无法连接到服务器");
            if (showErrorToast) {
                Toast.makeText(context, "无法连接到服务器", Toast.LENGTH_SHORT).show();
            }
            handleError(obj);
            break;
        default:
            obj.put("msg", "无法连接到服务器");
            if (showErrorToast) {
                Toast.makeText(context, "无法连接到服务器", Toast.LENGTH_SHORT).show();
            }
            handleError(obj);
            break;
        }
	}

	/**
	 * The two modes write different fixed texts into msg; the toast depends on showNetErrorToast,
	 * not showErrorToast.
	 */
	public final void handleServerBusy(final JSONObject obj) throws JSONException {
        
		switch (mode) {
        case 0:
            obj.put("msg", "啊哦，服务器开小差啦，请稍后再试。");
            if (showNetErrorToast) {
                Toast.makeText(context, "啊哦，服务器开小差啦，请稍后再试。", Toast.LENGTH_SHORT).show();
            }
            handleError(obj);
            break;
        default:
            obj.put("msg", "服务器开小差啦，请稍后再试。");
            if (showNetErrorToast) {
                Toast.makeText(context, "服务器开小差啦，请稍后再试。", Toast.LENGTH_SHORT).show();
            }
            handleError(obj);
            break;
        }
	}

	@Override
	public final void onPostExecute(final JSONObject result) {
		switch (mode) {
        case 0:
            // result valid? handle by code. success?callsuccess:log & handleError
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                if (result == null) {
                    android.util.Log.e("atm", "Null result, should not happen, check code.");
                 // success always false in catch block
                } else if (result.has("success") && result.getBoolean("success")) {
                    onSuccess(result);
                } else {
                    int code = result.optInt("code");
                    if (code == 200) {
                        handleConnectFailure(result);
                    } else if (code == 300) {
                        handleServerBusy(result);
                    } else {
                        handleError(result);
                    }
                }
                
		    } catch (JSONException e) {
		        // ignored
            }
            break;   
        default: 
    		if (progressDialog != null && progressDialog.isShowing()) {
    			progressDialog.dismiss();
    		}
    		try {
    			if (result == null) {
    				android.util.Log.e("uca", "Null result, should not happen, check code.");
    			} else if (result.has("success") && result.getBoolean("success")) {
    				onSuccess(result);
    			} else {
        			int code = result.optInt("code");
        			// A missing or zero code is treated as 100; for example, a result with no code
        			// has its msg shown as a toast.
        			if (code == 0)
        				code = 100;
                    if (code == 200) {
                    	handleConnectFailure(result);
                    } else if (code == 300) {
                    	handleServerBusy(result);
                    } else if (code == 100) {
                    	if (showToast) {
                			String msg = result.optString("msg");
                			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                		}
                		handleError(result);
                    } else if (code == 400){
                    	handleNotLoggedIn(result);
                    } else {
                    	// Any other code, for example 500, is logged and then passed to
                    	// handleError.
                    	android.util.Log.e("uca", "Unknown error code " + code);
                    	handleError(result);
                    }
                }
    		} catch (JSONException e) {
    			// ignored
    		}
            break;
        }
	}

	/**
	 * Must be called before execute, because doInBackground reads params on the worker thread.
	 */
	public final void setParams(JSONObject params) {
		this.params = params;
	}

	public final void setShowToast(boolean show) {
        switch(mode) {
        case 0:
            showToast = show;
            break;
        default:
            showToast = show;
            break;
        }
	}

	/**
	 * Sets both network-error flags together; showToast is left unchanged.
	 */
	public final void setShowErrorToast(boolean show) {
	    switch(mode) {
        case 0:
            showNetErrorToast = show;
            showErrorToast = show;
            break;
        default:
            showNetErrorToast = show;
            showErrorToast = show;
            break;
        }
	}
	
}
