/*
 * Ends the input method's connection to a view owned by the given context, reading hidden
 * InputMethodManager members through ReflectHelper.
 */
package nordaria.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import nordaria.reflect.ReflectHelper;

public class InputMethodUtil {
    public static void hideKeyboard(Context context){
        if(context != null){
            try {
                Context appContext = context.getApplicationContext();
                InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // 输入法当前服务的View属于该context时，结束输入，释放对它的引用
                    View v = (View) ReflectHelper.on(imm).field("mServedView").get();
                    // Contexts are compared by hashCode. A null served view or a failed reflection
                    // call is swallowed by the Throwable catch, leaving input untouched.
                    if(v.getContext().hashCode() == context.hashCode()){
                    	ReflectHelper.on(imm).call("finishInputLocked");
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
