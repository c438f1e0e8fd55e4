/*
 * Logs a user in with a phone number and a six-digit code requested from the server. Tapping the
 * code button checks the number and posts it to v1/auth/get_password. The reply reaches
 * code_handler, which starts a 60-second countdown; its Timer thread sends ticks to
 * second_handler, so the label is changed on the UI thread. Tapping login checks both fields and
 * posts them to v1/auth/login, and login_handler stores the returned token and opens MainActivity.
 * The seconds field is shared by the countdown and the code button, which ignores taps while
 * seconds is above zero.
 */
package com.zalretro.customer.cloudlingkit.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zalretro.customer.R;
import com.zalretro.customer.cloudlingkit.config.Config;
import com.zalretro.customer.util.HttpUtil;
import com.zalretro.customer.util.PhoneUtil;
import com.zalretro.customer.util.SPUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends AppCompatActivity {

    EditText et_code;
    EditText et_phone;
    LinearLayout btn_get_code;
    TextView btn_login;
    TextView tv_get_code;
    Activity mActivity;

    /**
     * Countdown remaining, in seconds; zero or less means a new code may be requested.
     */
    int seconds = 0;
    boolean has_send = false;

    String phone;

    String code;

    /**
     * Shown while the login request runs, and cancelled by login_handler on any reply; back can
     * dismiss it, but outside touches cannot.
     */
    ProgressDialog dia;

    /**
     * Runs the countdown on its own thread; kept in a field so a new countdown or onDestroy can
     * cancel it.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mActivity = this;

        dia = new ProgressDialog(mActivity);
        dia.setMessage("正在登录");
        dia.setCanceledOnTouchOutside(false);
        dia.setCancelable(true);

        et_phone = (EditText) findViewById(R.id.phone);
        et_code = (EditText) findViewById(R.id.code);




        btn_get_code = (LinearLayout) findViewById(R.id.btn_get_code);
        btn_login = (TextView) findViewById(R.id.btn_login);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);

        // A no-argument Handler is bound to the creating thread's looper, the UI thread here, so
        // the Timer thread never touches the label directly. what 1 shows the remaining seconds,
        // and what 2 restores the resend label.
        final Handler second_handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:
                        tv_get_code.setText(seconds + "秒");
                        break;
                    case 2:
                        tv_get_code.setText("再次发送");
                        tv_get_code.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        };

        // Handles the get-code reply: what 1 starts the countdown, 404 and 2 restore the resend
        // label, and 2 also shows the text carried in msg.obj.
        final Handler code_handler = new Handler(){
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what){
                    case 1:
                        has_send = true;
                        // A second reply (the button tapped twice) replaces the running countdown
                        if(timer != null)
                            timer.cancel();
                        timer = new Timer();
                        tv_get_code.setText("60秒");
                        // Trace: the first tick makes seconds 59 and shows it. The sixtieth tick
                        // reaches 0, sends what 2 and cancels the timer, which also lets the code
                        // button work again.
                        seconds = 60;
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                seconds --;
                                Message msg = new Message();
                                if(seconds == 0){
                                    msg.what = 2;
                                    second_handler.sendMessage(msg);
                                    timer.cancel();
                                }else{
                                    msg.what = 1;
                                    second_handler.sendMessage(msg);
                                }
                            }
                        };
                        // One-second delay before the first tick, then one tick per second.
                        timer.schedule(task, 1000, 1000);
                        break;
                    case 404:
                        tv_get_code.setText("再次发送");
                        tv_get_code.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case 2:
                        Toast.makeText(mActivity,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                        tv_get_code.setText("再次发送");
                        tv_get_code.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        };

        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while a countdown is running.
                if(seconds <= 0){
                    phone = et_phone.getText().toString();
                    if(PhoneUtil.isMobile(phone)){
                        tv_get_code.setText("正在发送...");
                        // The grey label marks the request as in flight; the resend states set it
                        // back to white.
                        tv_get_code.setTextColor(Color.parseColor("#cccccc"));
                        HashMap<String,String> params = new HashMap<>();
                        params.put("phone",phone);
                        HttpUtil.postHttp(Config.getApiUrl("v1/auth/get_password"),params,code_handler);
                    }else{
                        Toast.makeText(mActivity,"手机号不合法",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        // dia is cancelled first, so the dialog closes whatever the outcome. what 1 expects a JSON
        // body whose data object holds a token string, and what 2 expects a JSON body with a msg
        // field.
        final Handler login_handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                dia.cancel();
                switch (msg.what){
                    case 1:
                        HashMap<String,Object> res = JSON.parseObject(msg.obj.toString(),new HashMap<String,Object>().getClass());
                        HashMap<String,String> data = JSON.parseObject(res.get("data").toString(),new HashMap<String,String>().getClass());
                        // The token is saved under the key token before MainActivity opens, and
                        // finish() keeps the login screen off the back stack.
                        SPUtils.put(mActivity,"token",data.get("token"));
                        Intent intent = new Intent(mActivity,MainActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case 404:
                        Toast.makeText(mActivity,"网络链接失败",Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        HashMap<String,Object> rr = JSON.parseObject(msg.obj.toString(),new HashMap<String,Object>().getClass());
                        Toast.makeText(mActivity,rr.get("msg").toString(),Toast.LENGTH_SHORT).show();
                }
            }
        };

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = et_code.getText().toString();
                phone = et_phone.getText().toString();
                if(!PhoneUtil.isMobile(phone)){
                    Toast.makeText(mActivity,"手机号码不合法",Toast.LENGTH_SHORT).show();
                }else if(code.length() != 6){
                    Toast.makeText(mActivity,"验证码只能是6位",Toast.LENGTH_SHORT).show();
                }else{
                    HashMap<String,String> login_params = new HashMap<>();
                    login_params.put("phone",phone);
                    login_params.put("code",code);
                    HttpUtil.postHttp(Config.getApiUrl("v1/auth/login"),login_params,login_handler);
                    dia.show();

                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown thread so it sends no more ticks after the screen is gone.
        if(timer != null)
            timer.cancel();
    }
}
