/*
 * Shows a list of NoticeClass.NeighItem entries as swipeable rows and deletes an entry when its
 * row is tapped. BaseSwipeAdapter calls generateView to inflate a row and fillValues to bind it,
 * and getSwipeLayoutResourceId tells it which child is the ZSwipeItem. A tap starts a
 * DeleteAnountTask, which sends the item's nid and the saved user id to the server in the
 * background. When the reply's tmp_userstate is "1", the task removes the item from the list the
 * caller passed in and refreshes the adapter.
 */
package com.example.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.GetUtils;
import com.example.util.NoticeClass;
import com.example.util.UrlPath;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zy.zlistview.enums.DragEdge;
import com.zy.zlistview.enums.ShowMode;
import com.zy.zlistview.listener.SwipeListener;
import com.zy.zlistview.view.ZSwipeItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class ListViewAdapter extends BaseSwipeAdapter {
	/**
	 * Must be an Activity because generateView uses its layout inflater; it is also used for
	 * shared preferences and toasts.
	 */
	private Activity context;
	/**
	 * Kept by reference, not copied, so removals in DeleteAnountTask also change the caller's
	 * list.
	 */
	private List<NoticeClass.NeighItem> lists;
	protected static final String TAG = "ListViewAdapter";
	public ListViewAdapter(Activity context, List<NoticeClass.NeighItem> lists) {
		this.context = context;
		this.lists = lists;
	}
	@Override
	public int getCount() {
		return lists.size();
	}
	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift after an item is removed.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// This is the same id that fillValues looks up to find the ZSwipeItem in the inflated row.
		return R.id.swipe_item;
	}
	@Override
	public View generateView(int position, ViewGroup parent) {
		// attachToRoot is false so that the list view attaches the row itself; parent is only used
		// for layout parameters.
		View inflate = context.getLayoutInflater().inflate(R.layout.announcement_manager_item, parent ,false);
		return inflate;
	}
	
	@Override
	public void fillValues(final int position, View convertView) {
		// The view passed in may be a reused row, so every field below is set again from the item
		// at position.
		final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe_item);
		LinearLayout  ll = (LinearLayout) convertView.findViewById(R.id.ll);
		TextView tv_title = (TextView) convertView.findViewById(R.id.name_annount);
		TextView tv_data = (TextView) convertView.findViewById(R.id.date_annount);
		TextView tv_times = (TextView) convertView.findViewById(R.id.time_annount);
		ImageView image_annount = (ImageView) convertView.findViewById(R.id.image_annount);
		tv_title.setText(lists.get(position).getTitle());
		tv_data.setText(lists.get(position).getData());
		tv_times.setText(lists.get(position).getTimes()+" 浏览");
		lists.get(position).getIconaddress();
		// The loader fetches the image from the item's icon address on its own and sets it on the
		// ImageView.
		ImageLoader.getInstance().displayImage(lists.get(position).getIconaddress(), image_annount);
		swipeItem.setShowMode(ShowMode.PullOut);
		swipeItem.setDragEdge(DragEdge.Right);
		// A listener is added on every bind, so a reused row builds up several listeners; they
		// only log.
		swipeItem.addSwipeListener(new SwipeListener() {
			@Override
			public void onOpen(ZSwipeItem layout) {
				Log.d(TAG, "打开:"+position);
			}

			@Override
			public void onClose(ZSwipeItem layout) {
				Log.d(TAG, "关闭:"+position);
			}
			
			@Override
			public void onStartOpen(ZSwipeItem layout) {
				Log.d(TAG, "准备打开:"+position);
			}
			
			@Override
			public void onStartClose(ZSwipeItem layout) {
				Log.d(TAG, "准备关闭:"+position);
			}

			@Override
			public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
				Log.d(TAG, "手势释放");
			}

			@Override
			public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
				Log.d(TAG, "位置更新");
			}
		});
		// The click sets the shared selectedPosition, and the task takes that row's item at once, so
		// a second tap before the first task finishes deletes its own row.
		ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition = position;
				swipeItem.close();
				new DeleteAnountTask().execute();
			}
		});
	}
	/**
	 * Index set by the click handler; each DeleteAnountTask takes the item at this index when it
	 * is created.
	 */
	int selectedPosition;
	/**
	 * Reads the user id from the "user_info" preferences (an empty string if none is saved),
	 * builds the delete URL with the item's nid and fetches the reply off the UI thread.
	 */
	class DeleteAnountTask extends AsyncTask<Void, Void, String> {
		private String userstate;
		private String info;
		/**
		 * This initializer runs on the UI thread when the task is constructed in onClick, before
		 * execute is called.
		 */
		private NoticeClass.NeighItem item = lists.get(selectedPosition);

		@Override
		protected String doInBackground(Void... params) {
			SharedPreferences preferences = context.getSharedPreferences("user_info", context.MODE_PRIVATE);
			final String uid =  preferences.getString("user", "");
			String urlPath = UrlPath.getDeteAnnount(uid, item.getAnnount_nid());
			String result = GetUtils.getAsynResult(urlPath);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------"+result);
			// A null or empty reply is treated as a network error, and the list is left unchanged.
			if (result == null || result.equals("")) {
				Toast.makeText(context, "访问网络异常", Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws if a key is missing; userstate then stays null, so the item
					// is not removed, and the info toast only appears when both keys were read.
					userstate = jsonObject.getString("tmp_userstate");
					info = jsonObject.getString("msg_info");
					System.out.println("userstate...................."+userstate);
					System.out.println("info....................."+info);
					Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only a state of exactly "1" removes the entry, found by the item itself since
				// earlier deletes may have shifted the positions. notifyDataSetChanged then rebinds
				// the rows.
				if ("1".equals(userstate)) {
					System.out.println("a............."+selectedPosition);
					lists.remove(item);
					notifyDataSetChanged();
				}
			}
		}
	}
}
