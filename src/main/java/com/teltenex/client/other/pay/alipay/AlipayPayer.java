/*
 * pay starts a new thread for the SDK call, which sends the raw result string as message 1 to a
 * Handler. handleMessage parses the string with PayResult on the Handler's thread, then shows
 * toasts and notifies the listener.
 */
package com.teltenex.client.other.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.teltenex.client.application.App;
import com.teltenex.client.util.LogUtil;
import com.teltenex.client.util.ToastUtil;

/**
 * Runs an Alipay payment and reports the result to a listener.
 */
public class AlipayPayer {
	
	private Activity activity;
	private PayResultListener listener;
	
	public AlipayPayer(Activity activity,PayResultListener listener){
		this.activity = activity;
		this.listener = listener;
	}
	
	public void pay(final String orderInfo,final double price){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = "";
                try {
                	// PayTask.pay does not return until the payment flow finishes, which is why it
                	// runs on its own thread instead of the UI thread.
                	result = alipay.pay(orderInfo,true);
                }
                catch(Exception e) {
                	e.printStackTrace();
                	// An exception is turned into the string "-999", so a message still reaches
                	// the handler.
                	result = "-999";
                }
                
                LogUtil.logInfo("alipay", "xx--pay result: " + result);
                
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs AlipayPayer, so
	 * that thread must have a Looper; the toasts and the listener run there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			 switch (msg.what) {
	            case 1: {
	            	PayResult payResult = new PayResult((String) msg.obj);

	                String resultStatus = payResult.resultStatus;

	                // 判断resultStatus 为9000则代表支付成功
	                if (TextUtils.equals(resultStatus, "9000")) {
	                    Toast.makeText(App.getInstance().getApplicationContext(), "支付成功",
	                            Toast.LENGTH_SHORT).show();
	                    if (listener != null) {
	                    	listener.onPayResult(true);
	                    }
	                } else {
	                    // Status 8000 shows a toast but calls no listener, so the caller gets no
	                    // result. Every other status except 9000 reports failure.
	                    if (TextUtils.equals(resultStatus, "8000")) {
	                    	ToastUtil.show("支付结果确认中");

	                	} else {
	                		ToastUtil.show("支付失败");
	                    	if (listener != null) {
	                        	listener.onPayResult(false);
	                    	}
	                	}
	                }
	                break;
	            }
	            // pay in this class only ever sends what == 1, so this case is reached only if
	            // other code sends what == 2.
	            case 2: {
	            	ToastUtil.show("检查结果为：" + msg.obj);
	                break;
	            }
	            default:
	                break;
	        }
		}
	};
	
	public interface PayResultListener {
		void onPayResult(boolean succeed);
	}
}
