/*
 * Help screen listing six help topics in a ListView. The instance initializer fills data with
 * ProblemHelp items, each a topic name plus update text, before onCreate runs. onCreate then sets
 * the layout and idView attaches MyAdapter. MyAdapter sizes the list from data and binds each
 * row's two TextViews from the matching item. onClick is empty.
 */
package com.example.set;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.ProblemHelp;
import com.example.weizhu.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.zenmevan.R;

/**
 * 设置中问题帮助界面信息
 *
 */
public class HelpActivity extends BaseActivity implements OnClickListener{

    ListView list_help;
    /**
     * Filled by the initializer below, which runs during construction, so the list holds all six
     * items before the adapter exists.
     */
    List<ProblemHelp>data=new ArrayList<ProblemHelp>();
    {
        ProblemHelp problemHelp1= new ProblemHelp("公告管理", "更新日期10月22日");
        ProblemHelp problemHelp2= new ProblemHelp("投诉管理", "更新日期10月22日");
        ProblemHelp problemHelp3= new ProblemHelp("住户管理", "更新日期10月22日");
        ProblemHelp problemHelp4= new ProblemHelp("权限管理", "更新日期10月22日");
        ProblemHelp problemHelp5= new ProblemHelp("缴费管理", "更新日期10月22日");
        ProblemHelp problemHelp6= new ProblemHelp("邻里圈管理", "更新日期10月22日");

        data.add(problemHelp1);
        data.add(problemHelp2);
        data.add(problemHelp3);
        data.add(problemHelp4);
        data.add(problemHelp5);
        data.add(problemHelp6);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.problem_help);
        idView();
    }

    private void idView() {
        list_help=(ListView)findViewById(R.id.problem_help);
        list_help.setAdapter(new MyAdapter());
    }

    @Override
    public void onClick(View v) {

    }
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Six with the initializer's entries; a count of zero would mean the ListView never
            // calls getView.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //读取布局件
            View view=getLayoutInflater().inflate(R.layout.problem_help_item, null);
            //获取列表项的两个控件
            TextView mul_manager =(TextView)view.findViewById(R.id.mul_manager);
            // Each call inflates a new row from problem_help_item rather than reusing convertView.
            // Positions run from 0 to getCount()-1, so the modulo below leaves them unchanged; for
            // example, position 4 of 6 reads the fifth topic.
            TextView  updateDate =(TextView)view.findViewById(R.id.update_date);

            //获取当前列表项对象
            ProblemHelp help =data.get(position%data.size());
            //设置当前列表项数据
            mul_manager.setText(help.getMul_manager());
            updateDate.setText(help.getUpdateDate());
            return view;
        }

    }
}
