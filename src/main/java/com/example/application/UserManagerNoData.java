/*
 * Empty-state screen for user management, with a return row and a create row sharing one Intent
 * built in idView. Return reads "annount" from the "user_info" preferences, calls application() if
 * it is "ann" or message() otherwise, then opens MessageActivity. Create opens AddUser. Each
 * branch finishes this activity after starting the next one.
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
 * 用户管理，无数据的界面
 */
public class UserManagerNoData extends BaseActivity implements OnClickListener{
    LinearLayout linear_return, linear_create;//返回/添加
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.user_no_data);
        //初始化
        idView();

    }
    //初始化
    private void idView() {
        // Built before the listeners are attached so a click never meets a null Intent; setClass
        // retargets it on each click.
        intent = new Intent();
        linear_return=(LinearLayout)findViewById(R.id.returns_user);
        linear_create=(LinearLayout)findViewById(R.id.create_user);
        linear_return.setOnClickListener(this);
        linear_create.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.returns_user:
                SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
                String f = sp.getString("annount", "");
                // Any value other than exactly "ann", including the "" default for a missing key,
                // takes the message() branch.
                if(f.equals("ann")){
                    application();
                }else {
                    message();
                }
                intent.setClass(this, MessageActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.create_user:
                intent.setClass(this, AddUser.class);
                startActivity(intent);
                finish();
                break;
        }

    }

}
