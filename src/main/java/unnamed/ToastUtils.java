/*
 * Shows short toasts through one lazily created Toast that is reused, so a new message replaces
 * the text of the current toast instead of adding another.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import fm.qingting.dfmi.application.AndroidApplication;

public class ToastUtils {

    private Toast toast;
    private static ToastUtils instance;

    private ToastUtils(){
        
    }

    public static synchronized ToastUtils getInstance(){
        if (instance == null){
            instance = new ToastUtils();
        }
        return instance;
    }

    public void showToast(String msg){
        // Empty or null messages, and a missing application context, are ignored without any
        // message.
        if (TextUtils.isEmpty(msg)){
            return ;
        }
        Context c = AndroidApplication.getAppContext();
        if (c == null){
            return;
        }
        if (toast == null){
            toast = Toast.makeText(c,msg,Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
