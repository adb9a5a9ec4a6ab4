/*
 * Empty-state screen for complaints: idView builds one Intent and binds the return and processed
 * rows, and onClick retargets that Intent. The processed row opens ComplaintsArely. The return row
 * checks the "annount" entry in the "user_info" preferences, calls application() for "ann" and
 * message() otherwise, then opens MessageActivity. Both branches finish this activity.
 */
package com.example.message;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.example.weizhu.BaseActivity;

import org.zenmevan.R;

/**
 * 无投诉处理
 *
 */
public class Complaints11 extends BaseActivity implements OnClickListener{

    LinearLayout layout_yichuli, layout_returns;
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.complaints_no_data);

        //初始化页面控件
        idView();
    }

    //初始化页面控件
    private void idView() {
        // Shared by both click branches; it must exist before any listener can fire, so it is
        // created before they are set.
        intent=new Intent();
        layout_returns=(LinearLayout)findViewById(R.id.returns_2);
        layout_yichuli=(LinearLayout)findViewById(R.id.appl_pay_2);
        layout_returns.setOnClickListener(this);
        layout_yichuli.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.appl_pay_2:
                intent.setClass(this, ComplaintsArely.class);
                startActivity(intent);
                finish();
                break;
            case R.id.returns_2: {
                SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
                String f = sp.getString("annount", "");
                // Example: a stored "ann" calls application(), while a stored "" or any other text
                // calls message(); MessageActivity opens either way.
                if(f.equals("ann")){
                    application();
                }else {
                    message();
                }
                intent.setClass(this, MessageActivity.class);
                startActivity(intent);
                finish();
            }

            break;
        }
    }
}
