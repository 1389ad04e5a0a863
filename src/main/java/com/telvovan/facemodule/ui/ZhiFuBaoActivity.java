package com.telvovan.facemodule.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The Alipay data import of the Moxie service (extra "param" from MxUtils.buildParam). The Moxie SDK
 * and its service can't be had, so the page only says so; leaving it gives no result, as a user who
 * backs out of the import does. A finished import answers RESULT_OK with the extra "result": JSON
 * {code, taskType, message, taskId}.
 */
public class ZhiFuBaoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("支付宝数据导入服务暂不可用");
        setContentView(message);
    }
}
