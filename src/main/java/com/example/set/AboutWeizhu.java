/*
 * About screen linking to two sub-screens: idView binds the system-notice and help-feedback rows,
 * and onClick starts SystemNotice or HelpFeedback with a new Intent carrying no extras. This
 * activity is not finished, so back returns here.
 */
package com.example.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.example.weizhu.BaseActivity;

import org.zenmevan.R;

/**
 * 关于微住界面
 *
 */
public class AboutWeizhu extends BaseActivity implements OnClickListener{

    /**
     * Both rows are looked up in idView, which needs the about_weizhu layout to be set already.
     */
    LinearLayout help_feedback,system_notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.about_weizhu);

        //初始化
        idView();
    }
    //初始化
    private void idView() {
        help_feedback=(LinearLayout)findViewById(R.id.help_feedback);
        help_feedback.setOnClickListener(this);
        system_notice=(LinearLayout)findViewById(R.id.system_notice);
        system_notice.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Views other than the two rows match no case and do nothing.
        switch(v.getId()){
            case R.id.system_notice:
                intent= new Intent();
                intent.setClass(this, SystemNotice.class);
                startActivity(intent);
                break;
            case R.id.help_feedback:
                intent= new Intent();
                intent.setClass(this, HelpFeedback.class);
                startActivity(intent);


                break;
        }
    }
}
