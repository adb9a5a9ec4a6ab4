/*
 * Displays the system_notice layout full-screen. idView and onClick are empty, so the screen wires
 * no controls and has no navigation of its own.
 */
package com.example.set;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.example.weizhu.BaseActivity;

import org.zenmevan.R;

/**
 * 关于微住系统消息界面
 *
 */
public class SystemNotice extends BaseActivity implements OnClickListener{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.system_notice);

        //初始化
        idView();
    }
    //初始化
    private void idView() {
    }

    @Override
    public void onClick(View v) {

    }
}
