/*
 * Empty-state announcement screen: onCreate sets the no-data layout, then idView binds two rows
 * and builds one Intent that onClick reuses. The create row opens CreateAnnount. The return row
 * reads the "annount" entry from the "user_info" preferences, calls application() when it equals
 * "ann" and message() otherwise, then opens MessageActivity. Both paths finish this activity, so
 * back does not land on the empty screen again.
 */
package com.example.application;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.example.message.MessageActivity;
import com.example.weizhu.BaseActivity;

import org.zenmevan.R;

/**
 * 消息应用公告——无数据
 *
 */
public class Announcement11 extends BaseActivity implements OnClickListener{
    LinearLayout layout_appl, layout_returns;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.announcement_no_data);

        //初始化页面控件
        idView();
    }

    //初始化页面控件
    private void idView() {
        layout_appl=(LinearLayout)findViewById(R.id.appl_pay_1);
        layout_returns=(LinearLayout)findViewById(R.id.returns_1);
        layout_appl.setOnClickListener(this);
        layout_returns.setOnClickListener(this);
        // Created once here and retargeted on each click, so onClick depends on idView having run.
        intent=new Intent();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.appl_pay_1:
                intent.setClass(this, CreateAnnount.class);
                startActivity(intent);
                finish();
                break;
            case R.id.returns_1: {
                SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
                // A missing key yields the "" default, which is not "ann" and so takes the
                // message() branch.
                String f = sp.getString("annount", "");
                if(f.equals("ann")){
                    application();
                }else {
                    message();
                }
                // The same Intent object built in idView is reused; setClass overwrites the target.
                intent.setClass(this, MessageActivity.class);
                startActivity(intent);
                finish();
            }
            break;
        }
    }
}
