/*
 * Shows the group-add screen full-screen and wires its single return button, which opens
 * UserMember with a fresh Intent carrying no extras. This activity stays on the back stack,
 * because finish is never called.
 */
package com.example.application;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.example.weizhu.BaseActivity;

import org.zenmevan.R;

/**
 * 群组添加
 * @File: AddMember.java
 * @Package com.example.application
 */
public class AddMember extends BaseActivity implements OnClickListener{
    ImageButton returnUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.member_add);

        //初始化页面控件
        idView();
    }
    //初始化页面控件
    private void idView() {
        // The cast works only if return_usermember in member_add is an ImageButton. The lookup
        // needs setContentView to have run first.
        returnUser=(ImageButton)findViewById(R.id.return_usermember);
        returnUser.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch(v.getId()){
           case R.id.return_usermember:
               intent= new Intent();
               intent.setClass(this, UserMember.class);
               startActivity(intent);
               break;
        }
    }


}
