/*
 * Shows the user's repair requests in a pull-to-refresh list, with keyword search, paging and
 * navigation to a detail screen or to the handled list. idView reads the user id, wires the views
 * and starts the first fetch. initData sends every list request and routes the reply by comparing
 * its URL with urlList or urlAdd: getResult rebuilds the list and adapter, and addDataResult
 * appends a page. Search replies also go through getResult. mList and mAdapter are shared by all
 * these paths and stay null until a reply of 50 characters or more has been parsed.
 */
package com.example.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.RepairCategory;
import com.example.util.RepairCategory.RepairUtilC;
import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmevan.base.BasicsAdapter;
import com.zenmevan.base.BasicsHolder;
import com.zenmevan.entity.ZenmeVanUrl;
import com.zenmevan.util.HttpUtil;
import com.zenmevan.util.JackSonUtil;
import com.zenmevan.util.Simpleutils;
import com.zenmevan.view.IconCenterEditText;
import com.zenmevan.view.IconCenterEditText.OnSearchClickListener;
import com.zenmevan.view.RoundImageView;
import com.zenmevan.view.XListView;
import com.zenmevan.view.XListView.IXListViewListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.zenmevan.R;

public class Repair extends BaseActivity implements OnItemClickListener,
        IXListViewListener {
    /**
     * One Intent is reused for every navigation, so the nid_complain extra set in onItemClick
     * stays on it for any later start.
     */
    Intent intent;

    LinearLayout linear_beforeActivity, linear_nextActivity, repair_nodata;

    TextView tv_maintopTitle, tv_nextActivity;

    private IconCenterEditText icet_search;

    String uid;

    /**
     * Bound to the looper of the thread that constructs the activity; onRefresh posts its delayed
     * work here.
     */
    private Handler handler = new Handler();

    // 报修数据列表
    private XListView xListView;
    /**
     * initData compares a finished request's URL with these two fields, so a reply whose URL has
     * since been replaced in either field matches neither and is ignored.
     */
    private String urlList, urlAdd;
    /**
     * Null until getResult parses a non-empty reply; onLoadMore reads its size.
     */
    List<RepairUtilC> mList;
    private BasicsAdapter<RepairUtilC> mAdapter;
    ImageView repair_ima;
    TextView repair_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setFullScreen();
        this.setContentView(R.layout.repairs);
        this.idView();
    }

    private void idView() {
        intent = new Intent();
        // The user id comes from the user_info preferences under the key user, defaults to an
        // empty string, and goes into every list URL.
        SharedPreferences sh = this.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        uid = sh.getString("user", "");
        icet_search = (IconCenterEditText) findViewById(R.id.icetsearch);
        linear_beforeActivity = (LinearLayout) findViewById(R.id.linear_beforeActivity);
        linear_nextActivity = (LinearLayout) findViewById(R.id.linear_nextActivity);
        repair_nodata = (LinearLayout) findViewById(R.id.repair_nodata);

        linear_beforeActivity.setOnClickListener(this);
        linear_nextActivity.setOnClickListener(this);
        tv_maintopTitle = (TextView) findViewById(R.id.tv_maintopTitle);
        tv_maintopTitle.setText("报修管理");
        tv_nextActivity = (TextView) findViewById(R.id.tv_nextActivity);
        tv_nextActivity.setText("已处理");

        // 实例化上拉加载控件
        xListView = (XListView) findViewById(R.id.listview_repair);
        // 设置是否可上拉加载、下拉刷新
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        // 设置监听事件
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        // Stored in urlList, so initData routes this first reply to getResult.
        urlList = ZenmeVanUrl.getRepairs("1", uid, "3");
        System.out.println("urlList................." + urlList);
        initData(urlList);
        repair_ima = (ImageView) findViewById(R.id.repair_ima);
        repair_content = (TextView) findViewById(R.id.repair_content);

        icet_search.setOnSearchClickListener(new OnSearchClickListener() {

            @Override
            public void onSearchClick(View view) {
                String key = icet_search.getText().toString().trim();
                // The key is URL-encoded; the raw text is used if UTF-8 were unavailable.
                String keyUrl;
                try {
                    keyUrl = urlList + "&k=" + URLEncoder.encode(key, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    keyUrl = urlList + "&k=" + key;
                }
                SearchHttp(keyUrl);
            }
        });

    }

    /**
     * Sends only when ZenmeVanUrl.httpFlag is set, and adds &ps=12 to the search URL. A short
     * reply shows the no-data panel; any other reply replaces the list through getResult. The
     * search box is cleared in both cases. A failure or an unset flag hides the list, and only the
     * unset flag shows a toast.
     */
    private void SearchHttp(String keyUrl) {
        mLoading.show();
        if (ZenmeVanUrl.httpFlag) {
            HttpUtil.getInstance().getHttpClient()
                    .send(HttpMethod.GET, keyUrl + "&ps=12", new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            mLoading.dismiss();
                            xListView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            mLoading.dismiss();
                            if (responseInfo.result.length() < 50) {
                                repair_nodata.setVisibility(View.VISIBLE);
                                icet_search.setText("");

                            } else {
                                getResult(responseInfo.result);
                                icet_search.setText("");
                            }

                        }
                    });
        } else {
            mLoading.dismiss();
            xListView.setVisibility(View.GONE);
            Toast.makeText(Repair.this, "访问网络异常", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The back button calls application() when the annount preference equals ann and message()
     * otherwise, then opens MessageActivity. The other button opens RepairArely. Both finish this
     * activity.
     */
    public void onClick(View v) {

        switch (v.getId()) {

        case R.id.linear_beforeActivity:
            SharedPreferences sh = this.getSharedPreferences("user_info",
                    Context.MODE_PRIVATE);
            String annount = sh.getString("annount", "");
            if (annount.equals("ann")) {
                this.application();
            }else {
				this.message();
			}
            intent.setClass(Repair.this, MessageActivity.class);
            startActivity(intent);

            finish();

            break;

        case R.id.linear_nextActivity:

            intent.setClass(Repair.this, RepairArely.class);
            startActivity(intent);
            finish();
            break;
        }

    }

    /**
     * A failure only toasts and dismisses the dialog, so the list keeps what it showed.
     */
    private void initData(final String url) {
        mLoading.show();
        HttpUtil.getHttpUtils().send(HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(Repair.this, "访问网络异常",
                                Toast.LENGTH_SHORT).show();
                        mLoading.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        mLoading.dismiss();
                        if (url.equals(urlList)) {
                            getResult(responseInfo.result);
                        } else if (url.equals(urlAdd)) {
                            System.out.println("加载更多访问网络。。。。。。。。。。。。。");
                            addDataResult(responseInfo.result);
                        }

                    }
                });
    }

    /**
     * A reply under 50 characters counts as empty: the no-data panel gets its text and image, and
     * mList keeps its old value. Otherwise pagelist replaces mList, and load-more turns on only
     * for 8 or more rows, so 7 rows leaves it off.
     */
    private void getResult(String result) {
        System.out.println("result.length().........." + result.length());
        if (result.length() < 50) {
            repair_nodata.setVisibility(View.VISIBLE);
            repair_content.setText("暂无数据");
            repair_ima.setBackgroundResource(R.drawable.mess3);
        } else {
            RepairCategory mData = JackSonUtil.jsonToBean(result,
                    RepairCategory.class);
            mList = mData.pagelist;
            if (mList.size() >= 8) {
                xListView.setPullLoadEnable(true);
            } else {
                xListView.setPullLoadEnable(false);
            }
            setAdpter();
        }

    }

    /**
     * A new adapter is built over mList on every call, so a refresh or search drops earlier pages.
     * The avatar uses the bundled annount drawable when u_logo is empty; otherwise it is loaded
     * from the u_logo URL.
     */
    private void setAdpter() {
        System.out.println("setAdpter......................");
        mAdapter = new BasicsAdapter<RepairUtilC>(this,
                R.layout.complaints_item, mList) {

            @Override
            protected void convert(BasicsHolder holper, RepairUtilC item) {
                holper.setText(R.id.name_complins, item.bx_title);
                holper.setText(R.id.name_complaints, item.bx_pubtime);
                if (item.u_logo.equals("")) {
                    holper.setImageDrawable(R.id.head_complaints,
                            Repair.this.getResources().getDrawable(R.drawable.annount));
                } else {
                    ImageLoader.getInstance().displayImage(
                            item.u_logo,
                            (RoundImageView) holper
                                    .getView(R.id.head_complaints));

                }

            }

        };
        repair_nodata.setVisibility(View.GONE);
        xListView.setVisibility(View.VISIBLE);
        xListView.setAdapter(mAdapter);

    }

    private void addDataResult(String result) {
        // A short reply ends paging by turning load-more off; stopLoadMore runs on both branches.
        if (result.length() < 50) {
            xListView.setPullLoadEnable(false);
        } else {
            RepairCategory mData = JackSonUtil.jsonToBean(result,
                    RepairCategory.class);
            List<RepairUtilC> addList = mData.pagelist;
            // BasicsAdapter keeps its own copy of the rows, so the page is added to both lists.
            mList.addAll(addList);
            mAdapter.addAll(addList);
        }
        xListView.stopLoadMore();

    }

    /**
     * After 1.5 s this rebuilds urlList and fetches it. When rows are loaded it adds their count,
     * so 16 rows give &ps=16. The refresh header stops as soon as the request is sent, not when
     * the reply arrives.
     */
    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mList != null) {
                    urlList = ZenmeVanUrl.getRepairs("1", uid, "3") + "&ps="
                            + mList.size();
                    initData(urlList);
                } else {
                    urlList = ZenmeVanUrl.getRepairs("1", uid, "3");// 下载数据
                    initData(urlList);// 下载数据
                }

                xListView.setRefreshTime(Simpleutils.getNewTime());
                xListView.stopRefresh();
            }
        }, 1500);
    }

    /**
     * Worked example: 25 rows give (24 / 10) + 1 = 3, and 10 rows give (9 / 10) + 1 = 1. Because
     * urlAdd is set first, initData routes the reply to addDataResult.
     */
    @Override
    public void onLoadMore() {
        // 根据已加载条数计算下一页页码

        int pn = ((mList.size() - 1) / 10) + 1;
        urlAdd = ZenmeVanUrl.getRepairs("1", uid, "3") + "&pn=" + pn;
        initData(urlAdd);

    }

    /**
     * The position is reduced by one before the adapter lookup, so list position 1 opens adapter
     * row 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent.putExtra("nid_complain", mAdapter.getItem(position - 1).bxid);
        intent.setClass(Repair.this, RepairDetil.class);
        startActivity(intent);
        finish();
    }

}
