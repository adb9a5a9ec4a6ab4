/*
 * Empty-state screen for the life-secretary section; its one return row starts MessageActivity
 * with the Intent from idView and finishes this activity. It makes no "annount" preference check,
 * so neither application() nor message() is called.
 */
package com.example.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.example.weizhu.BaseActivity;

import org.zenmevan.R;

/**
 * 生活秘书无数据
 *
 */
public class Secretaty11 extends BaseActivity implements OnClickListener{
    LinearLayout layout_returns;
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.secretary_no_data);
        //初始化
        idView();
    }

    //初始化页面控件
    private void idView() {
        // Built once; the only click branch just sets its target class.
        intent=new Intent();
        layout_returns=(LinearLayout)findViewById(R.id.returns_4);
        layout_returns.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.returns_4:
                intent.setClass(this, MessageActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
