/*
 * Empty-state screen for payment management with a create row and a return row. Create does not
 * navigate; it passes a title and message to the inherited alert, telling the user that adding is
 * only possible from a computer. Return reads "annount" from the "user_info" preferences, calls
 * application() when it is "ann" and message() otherwise, then opens MessageActivity and finishes.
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
 * 缴费管理没有数据的界面
 *
 */
public class PayNoData extends BaseActivity implements OnClickListener{
    LinearLayout layout_create, layout_returns;
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.pay_no_data);
        //初始化
        idView();
    }

    //初始化
    private void idView() {
        intent=new Intent();
        layout_returns=(LinearLayout)findViewById(R.id.returns_pay);
        layout_returns.setOnClickListener(this);
        layout_create=(LinearLayout)findViewById(R.id.create_pay);
        layout_create.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.create_pay:
                // This branch leaves the activity open and the Intent unused.
                String title="提示！";
                String content="对不起，暂不支持手机端，请登陆电脑端添加";
                alert(title, content);
                break;
            case R.id.returns_pay: {
                SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
                String f = sp.getString("annount", "");
                if(f.equals("ann")){
                    application();
                }else {
                    message();
                }
                // The Intent from idView carries no extras, so MessageActivity receives only its
                // target class.
                intent.setClass(this, MessageActivity.class);
                startActivity(intent);
                finish();
            }

            break;
        }
    }
}
