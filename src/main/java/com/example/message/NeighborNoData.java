/*
 * Empty-state screen for the neighbor circle with a single return row. Clicking it starts
 * MessageActivity through the Intent built in idView and then finishes this activity. Unlike the
 * other empty screens, it reads no preferences and calls neither application() nor message().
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
 *  邻里圈没有数据的界面
 *
 */
public class NeighborNoData extends BaseActivity implements OnClickListener{
    LinearLayout layout_returns;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.neighbor_no_data);
        //初始化
        idView();
    }

    //初始化
    private void idView() {
        intent=new Intent();
        layout_returns=(LinearLayout)findViewById(R.id.returns_neighbor);
        layout_returns.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.returns_neighbor:
                intent.setClass(this, MessageActivity.class);
                startActivity(intent);
                // Finishing after the start removes this screen from the back stack, so back from
                // MessageActivity skips it.
                finish();
                break;
        }
    }
}
