/*
 * Callback for Tencent share dialogs that shows a short success toast through the app-wide context
 * when a share completes; errors and cancellation are ignored.
 */
package com.dalneno.videopaper.util;

import android.widget.Toast;

import com.dalneno.videopaper.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import nordaria.app.AppGlobals;
import com.dalneno.corelib.util.ToastUtils;

public class ShareUiListener implements IUiListener {   
	
	@Override  
	public void onComplete(Object response) { 
		
		ToastUtils.makeText(AppGlobals.getContext(), AppGlobals.getContext().getString(R.string.share_successful), Toast.LENGTH_SHORT).show();
	}  

	@Override  
	public void onError(UiError e) {  
	}  

	@Override  
	public void onCancel() {  
	}  
}
