/*
 * Module picker between announcements and user management. idView stores the "uid_app" extra from
 * the launching Intent, and onClick forwards it only to Announcement, under the key "uid_annount".
 * The user-management row opens UsersManager without extras, and neither path finishes this
 * activity.
 */
package com.example.application;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.example.weizhu.BaseActivity;

import org.zenmevan.R;

/**
 * 消息应用模块选择：公告/  群组
 */
public class ApplicationActivity extends BaseActivity implements OnClickListener{

    LinearLayout announcement,lay_user;//公告
    /**
     * Null when the launching Intent has no "uid_app" extra; it is then forwarded to Announcement
     * as null.
     */
    String uid_appli;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.application);
        //初始化页面控件
        idView();
    }
    //初始化页面控件
    private void idView() {
        Intent intent = getIntent();
        uid_appli = intent.getStringExtra("uid_app");
        announcement=(LinearLayout)findViewById(R.id.appl_announcement);
        announcement.setOnClickListener(this);
        lay_user=(LinearLayout)findViewById(R.id.appl_user);
        lay_user.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        Intent intent;
        switch(v.getId()){
            case R.id.appl_announcement:
                // A new Intent per click keeps extras from one branch out of the other.
                intent= new Intent();
                /**
                 * 页面传值：将uid传给下一个页面
                 * 用于区分用户，并获取用户名字等信息
                 */
                intent.putExtra("uid_annount", uid_appli);

                intent.setClass(this, Announcement.class);
                startActivity(intent);
                break;
            case R.id.appl_user:

                intent= new Intent();
                intent.setClass(this, UsersManager.class);
                startActivity(intent);
                break;

        }
    }
}
