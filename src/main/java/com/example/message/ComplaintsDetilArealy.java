/*
 * Shows one complaint's detail screen. onCreate builds the detail URL from the stored user id and
 * the complaint id passed in the intent, and initData fetches it. A single callback in initData
 * routes each response by comparing the request URL with urlDetail, urlDelCom and urlDelCom1.
 * getResult fills the header, image grid and two comment lists, while the two delete handlers
 * shrink a list after a swipe-menu delete. The title bar's action opens a bottom dialog whose
 * feedback entry posts text through FeekbackTask, which reloads the detail on success.
 */
package com.example.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.example.util.GetUtils;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmevan.activity.ImagePagerActivity;
import com.zenmevan.base.BasicsAdapter;
import com.zenmevan.base.BasicsHolder;
import com.zenmevan.base.GridviewAdapter;
import com.zenmevan.entity.CommentCategory;
import com.zenmevan.entity.DelCommet;
import com.zenmevan.entity.NeightDetailCategory;
import com.zenmevan.entity.ZenmeVanUrl;
import com.zenmevan.util.HttpUtil;
import com.zenmevan.util.JackSonUtil;
import com.zenmevan.util.Simpleutils;
import com.zenmevan.view.MySwipeMenuListView;
import com.zenmevan.view.NoScrollGridView;
import com.zenmevan.view.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

/**
 * Lists, adapters and request URLs are kept in fields because the network callback, the swipe
 * menus and the dialogs all read them after onCreate has returned.
 */
public class ComplaintsDetilArealy extends BaseActivity implements OnClickListener {
    private RoundImageView icon;
    private TextView name;
    private TextView time;
    private TextView content;
    private NoScrollGridView gridView;
    private TextView location;
    private TextView classtype;
    /**
     * comList holds the user comments (newscomment) and comList1 the property replies
     * (wy_hf_comment); both are replaced on every detail load and are indexed by swipe position
     * when deleting.
     */
    private List<CommentCategory> comList,comList1;
    private BasicsAdapter<CommentCategory> adapter,adapter1;
    Intent intent;
    private LinearLayout comlinear;
    String uid;
    private String fromNid;
    private TextView state;
    private TextView comment,comment1;
    private MySwipeMenuListView listView,listView1;
    private LinearLayout comlinear1;
    LinearLayout linear_return;
    LinearLayout linear_state;
    private String urlDetail;
    /**
     * Holds n_cl_state of the loaded complaint; the action dialog treats "1" as already handled.
     */
    String stateStr;
    /**
     * Row index of the comment being deleted, shared by both lists; the menu click sets it just
     * before sending the request, and the response handler reads it.
     */
    private int delComPosition;
    /**
     * Last delete URL for each list; initData compares a finished request's URL with these to
     * choose the handler, so each must be assigned before its request is sent.
     */
    private String urlDelCom;
    private String urlDelCom1;
    /**
     * Feedback text, URL-encoded as UTF-8; the feedback dialog writes it and FeekbackTask reads it
     * when building its request.
     */
    private String clinfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_neightdetail);
        intent=new Intent();
        // Complaint id from the "nid_complain" extra; it goes unchanged into the detail and
        // feedback URLs.
        fromNid=getIntent().getStringExtra("nid_complain");
        icon = (RoundImageView) findViewById(R.id.neighdetail_user_head);
        name = (TextView) findViewById(R.id.neighdetail_name);
        time = (TextView) findViewById(R.id.neighdetail_time);
        content = (TextView) findViewById(R.id.neighdetail_content);
        gridView = (NoScrollGridView) findViewById(R.id.neighdetail_gv);
        location = (TextView) findViewById(R.id.neighdetail_location);
        classtype = (TextView) findViewById(R.id.neighdetail_type);
        state = (TextView) findViewById(R.id.neighdetail_state);
        listView = (MySwipeMenuListView) findViewById(R.id.neght_listv);
        comment = (TextView) findViewById(R.id.neght_comment_count);
        comlinear = (LinearLayout) findViewById(R.id.comment_line);
        listView1 = (MySwipeMenuListView) findViewById(R.id.neght_listv1);
        comment1 = (TextView) findViewById(R.id.neght_comment_count1);
        comlinear1 = (LinearLayout) findViewById(R.id.comment_line1);
        //标题栏返回、应用
        linear_return=(LinearLayout) findViewById(R.id.returns_2_1);
        linear_state=(LinearLayout) findViewById(R.id.appl_complaint_2_1);
        linear_return.setOnClickListener(this);
        linear_state.setOnClickListener(this);
        SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        // User id from the "user_info" preferences, or an empty string when none is stored; it is
        // part of every request URL built here.
        uid = preferences.getString("user", "");
        //详请
        urlDetail = ZenmeVanUrl.getComplainDetail("3", uid, fromNid);
        System.out.println(urlDetail);
        // The request is asynchronous, so the views keep their layout defaults until getResult
        // runs on success.
        initData(urlDetail);
        location.setVisibility(View.VISIBLE);

    }

    private void initData(final String url) {
        // One callback serves all three request kinds; on failure it only shows a toast and does
        // not retry.
        HttpUtil.getHttpUtils().send(HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(ComplaintsDetilArealy.this, "访问网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A detail response goes to getResult, and a delete response goes to the handler
                // for the list whose delete URL matches; a response whose URL matches none of them
                // is dropped.
                if (url.equals(urlDetail)) {
                    getResult(responseInfo.result);
                } else if (url.equals(urlDelCom)) {
                    getDelComResilt(responseInfo.result);
                } else if (url.equals(urlDelCom1)) {
                    getDelComResilt1(responseInfo.result);
                }
            }
        });
    }
    //我的留言
    private void getDelComResilt(String result) {
        System.out.println("result.length()" + result.length());
        DelCommet delcom = JackSonUtil.jsonToBean(result, DelCommet.class);
        // Success is recognised only when msg_info equals this fixed server text; any other reply
        // leaves the list as it is.
        if (delcom.msg_info.equals("撒消一条评论")) {
            // Removes the row from both the list and the adapter. Example: with 3 comments,
            // deleting position 1 sets the header count to 2; when the count reaches 0 the whole
            // section is hidden.
            comList.remove(delComPosition);
            adapter.remove(delComPosition);
            if (comList.size() == 0) {
                comlinear.setVisibility(View.GONE);
            } else {
                comment.setText("用户评论  " + comList.size() + "");
                comlinear.setVisibility(View.VISIBLE);
            }
        }
    }
    //物业回复
    private void getDelComResilt1(String result) {
        System.out.println("result.length()" + result.length());
        DelCommet delcom = JackSonUtil.jsonToBean(result, DelCommet.class);
        // Same as getDelComResilt, but for the property replies, using comList1, adapter1 and the
        // second section.
        if (delcom.msg_info.equals("撒消一条评论")) {
            comList1.remove(delComPosition);
            adapter1.remove(delComPosition);
            if (comList1.size() == 0) {
                comlinear1.setVisibility(View.GONE);
            } else {
                comment1.setText("物业回复  " + comList1.size() + "");
                comlinear1.setVisibility(View.VISIBLE);
            }
        }
    }
    private void getResult(String result) {
        // Responses shorter than 50 characters are ignored entirely, so nothing on screen changes
        // for them.
        if (result.length() >= 50) {
            final NeightDetailCategory category = JackSonUtil.jsonToBean(result, NeightDetailCategory.class);
            final NeightDetailCategory.NeightDetail item = category.nidinfo;
            ImageLoader.getInstance().displayImage(item.u_logo, icon);
            name.setText(item.u_nickname);
            time.setText(Simpleutils.getTimediff(item.n_pubtime));
            content.setText(item.n_title);
            location.setText(item.xq_name);
            classtype.setText(item.classname);
            state.setText(item.cl_state);
            stateStr=item.n_cl_state;
            // imglist is one comma-separated string and is split only when it is longer than 10
            // characters. For example, "a.jpg,b.jpg" (11 characters) gives two grid cells, while
            // 10 characters or fewer hides the grid.
            if (category.imglist.length() > 10) {
                final String[] temp = category.imglist.split(",");
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(new GridviewAdapter(this, temp));
                gridView.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Opens the pager on the tapped index, passing the whole URL array.
                        imageBrower(position, temp);
                    }
                });
            } else {
                gridView.setVisibility(View.GONE);
            }
            comList = category.newscomment;
            comList1 = category.wy_hf_comment;
            System.out.println("comList......已处理报修详请............." + comList);
            System.out.println("comList1..........已处理报修详请........." + comList1);
            // When comList1 is null, replies are skipped. When it is empty, only user comments are
            // bound and the method returns. When it is non-empty, replies are bound and control
            // falls through to bind user comments below. A section whose list is null or empty
            // keeps its previous visibility.
            if (comList1 != null) {
                if (comList1.size() == 0) {
                    if (comList != null) {
                        if (comList.size() != 0) {
                            comment.setText("用户评论  " + comList.size());
                            setAdapter();
                        }
                    }
                    return;
                } else {
                    System.out.println("comList1,,,,,,,,,,,,,,,," + comList1);
                    comment1.setText("物业回复  " + comList1.size());
                    setAdapter1();
                }
            }

            if (comList != null) {
                if (comList.size() != 0) {
                    comment.setText("用户评论  " + comList.size());
                    setAdapter();
                }
            }
        }
    }

    /**
     * Builds a fresh adapter over comList, shows the user-comment section and attaches the delete
     * swipe menu; it runs again on each reload.
     */
    public void setAdapter() {
        adapter = new BasicsAdapter<CommentCategory>(this, R.layout.item_comment, comList) {
        	protected void convert(BasicsHolder holper, CommentCategory item) {
                holper.setText(R.id.comment_title, item.hf_name);
                holper.setText(R.id.comment_time, Simpleutils.getTimediff(item.hf_time));
                holper.setText(R.id.comment_content, item.hf_content);
                // An empty u_logo shows the default head image as the background; otherwise the
                // image loader fills the RoundImageView.
                if (item.u_logo.equals("")) {
                    holper.getView(R.id.comment_icon).setBackgroundResource(R.drawable.logohead);
                } else {
                    ImageLoader.getInstance().displayImage(item.u_logo, (RoundImageView) holper.getView(R.id.comment_icon));
                }
            }
        };
        comlinear.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        initMenuListView();
    }

    /**
     * Same as setAdapter, but over comList1 with the item_comment1 layout and the reply section.
     */
    public void setAdapter1() {
        adapter1 = new BasicsAdapter<CommentCategory>(this, R.layout.item_comment1, comList1) {

        	protected void convert(BasicsHolder holper,
                                         CommentCategory item) {
                holper.setText(R.id.comment_title, item.hf_name);
                holper.setText(R.id.comment_time, Simpleutils.getTimediff(item.hf_time));
                holper.setText(R.id.comment_content, item.hf_content);
                if (item.u_logo.equals("")) {
                    holper.getView(R.id.comment_icon).setBackgroundResource(R.drawable.logohead);
                } else {
                    ImageLoader.getInstance().displayImage(item.u_logo, (RoundImageView) holper.getView(R.id.comment_icon));
                }
            }
        };
        comlinear1.setVisibility(View.VISIBLE);
        adapter1.notifyDataSetChanged();
        listView1.setAdapter(adapter1);
        initMenuListView1();
    }

    /**
     * 查看大图
     */
    private void imageBrower(int position, String[] urls) {
        // ImagePagerActivity receives the URL array under "image_urls" and the starting index
        // under "image_index".
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    //用户评论
    private void initMenuListView() {
        // Each row gets one delete item with a fixed RGB background and a white title; its width
        // and title size pass 90 and 8 through dip2px.
        SwipeMenuCreator reator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem delItem = new SwipeMenuItem(getApplicationContext());
                delItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                delItem.setWidth(ZenmeVanUrl.dip2px(ComplaintsDetilArealy.this, 90));
                delItem.setTitle("删除");
                delItem.setTitleColor(Color.WHITE);
                delItem.setTitleSize(ZenmeVanUrl.dip2px(ComplaintsDetilArealy.this, 8));
                menu.addMenuItem(delItem);

            }
        };
        listView.setMenuCreator(reator);
        listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position is recorded first because the response handler removes this index;
                // the id sent is that row's id from comList.
                delComPosition = position;
                urlDelCom = ZenmeVanUrl.getComplaintTakeDete(uid, comList.get(position).id);
                initData(urlDelCom);
                return false;
            }

        });
    }
    //物业回复
    private void initMenuListView1() {
        SwipeMenuCreator reator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem delItem = new SwipeMenuItem(getApplicationContext());
                delItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                delItem.setWidth(ZenmeVanUrl.dip2px(ComplaintsDetilArealy.this, 90));
                delItem.setTitle("删除");
                delItem.setTitleColor(Color.WHITE);
                delItem.setTitleSize(ZenmeVanUrl.dip2px(ComplaintsDetilArealy.this, 8));
                menu.addMenuItem(delItem);

            }
        };
        listView1.setMenuCreator(reator);
        listView1.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Same as the user-comment delete, but builds the URL with getFeekbackComp from
                // comList1 and stores it in urlDelCom1, so the response reaches getDelComResilt1.
                delComPosition = position;
                urlDelCom1 = ZenmeVanUrl.getFeekbackComp(uid, comList1.get(position).id);
                initData(urlDelCom1);
                return false;
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back reuses the intent field to open ComplaintsArely, then finishes this screen so
            // it is not left on the back stack.
            case R.id.returns_2_1:
                intent.setClass(this, ComplaintsArely.class);
                startActivity(intent);
                finish();
                break;
            case R.id.appl_complaint_2_1:
                showMoredialog();
                break;

            default:
                break;
        }
    }

    /**
     * Builds a bottom sheet with three actions. reg_user closes it and, only when stateStr is "1",
     * shows an alert that the complaint is already handled. reg_user1 closes it and opens the
     * feedback dialog. cancel just closes it.
     */
    private void showMoredialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.complaint_dialog, null);
        final Dialog moreDialog = new Dialog(this, R.style.dialog);
        moreDialog.setContentView(view);
        moreDialog.show();
        view.findViewById(R.id.reg_user).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialog.cancel();
                if ("1".equals(stateStr)) {
                    String title = "提示";
                    String content = "该投诉您已经完成处理";
                    alert(title, content);
                }
            }
        });

        view.findViewById(R.id.reg_user1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialog.cancel();
                showMoredialog1();
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialog.cancel();
            }
        });

        // Zero decor padding, MATCH_PARENT width and BOTTOM gravity make the dialog span the full
        // screen width at the bottom edge; these are applied after show().
        Window window = moreDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private void showMoredialog1() {

        View view = LayoutInflater.from(this).inflate(R.layout.feedback_dailog, null);
        final Dialog moreDialog = new Dialog(this, R.style.dialog);
        moreDialog.setContentView(view);
        moreDialog.show();
        final EditText editText = (EditText) view.findViewById(R.id.edt_content);

        view.findViewById(R.id.imageView).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The text is encoded here so it can go straight into the request URL; an
                    // empty box encodes to "", which leads to the alert instead of a request.
                    clinfo = URLEncoder.encode(editText.getText().toString(), "UTF-8");
                    System.out.println("clinfo...................." + clinfo);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The dialog closes and the keyboard is toggled before the text is checked, so an
                // empty submission also dismisses the dialog.
                moreDialog.cancel();
                //软键盘关闭
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                if (clinfo.equals("")) {
                    alert("提示！", "请输入回馈内容");
                } else {
                    // clinfo must be set before execute, because doInBackground reads the field
                    // rather than taking a parameter.
                    new FeekbackTask().execute();
                }
            }
        });
        Window window = moreDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
//        软键盘
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        Timer timer = new Timer();
        // The keyboard is requested 998 ms later from a Timer thread, after the dialog has been
        // shown and the field focused.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) editText.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);

            }
        }, 998);
    }

    /**
     * Sends the feedback off the UI thread: doInBackground makes a blocking request with uid,
     * fromNid and clinfo, and onPostExecute reads tmp_userstate from the JSON reply on the UI
     * thread.
     */
    class FeekbackTask extends AsyncTask<Void, Void, String> {

        private String tmp_userstate;

        @Override
        protected String doInBackground(Void... params) {
            String result = GetUtils.getAsynResult(UrlPath.getFeekbackCom(uid, fromNid, clinfo));
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("re-------" + result);
            // A null or empty result is reported as a network error.
            if (result != null && !result.equals("")) {
                try {
                    JSONObject rejason = new JSONObject(result);
                    tmp_userstate = rejason.getString("tmp_userstate");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // "1" reloads the detail through initData(urlDetail), so the new reply appears via
                // getResult. If the JSON fails to parse, tmp_userstate stays null and the failure
                // toast is shown.
                if ("1".equals(tmp_userstate)) {
                    initData(urlDetail);
                } else {
                    Toast.makeText(ComplaintsDetilArealy.this, "发布失败", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(ComplaintsDetilArealy.this, "访问网络异常", Toast.LENGTH_LONG).show();
            }
        }
    }

}
