/*
 * Empty-state screen for repair work orders: idView builds one Intent and binds two rows. The
 * processed row opens RepairArely. The return row calls application() when the "annount"
 * preference in "user_info" equals "ann" and message() otherwise, then opens MessageActivity. Both
 * branches finish this activity after starting the next one.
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
 * 维修工单
 *
 */
public class Repair11 extends BaseActivity implements OnClickListener{
    LinearLayout layout_yichuli, layout_returns;
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.repairt_no_data);

        //初始化页面控件
        idView();
    }

    //初始化页面控件
    private void idView() {
        // Created before the listeners are set, so onClick can call setClass on it without a null
        // check.
        intent=new Intent();
        layout_returns=(LinearLayout)findViewById(R.id.returns_3);
        layout_yichuli=(LinearLayout)findViewById(R.id.appl_pay_3);
        layout_returns.setOnClickListener(this);
        layout_yichuli.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.appl_pay_3:
                intent.setClass(this, RepairArely.class);
                startActivity(intent);
                finish();
                break;
            case R.id.returns_3: {
                SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
                String f = sp.getString("annount", "");
                if(f.equals("ann")){
                    application();
                }else {
                    message();
                }
                // Runs after whichever of application() or message() was chosen, so that call
                // returns before MessageActivity starts.
                intent.setClass(this, MessageActivity.class);
                startActivity(intent);
                finish();
            }

            break;
        }
    }
}
