/*
 * Shows a titled screen with a scrolling timeline list in which each row carries a time label, a
 * colored icon and a text. onCreate inflates the time_axis layout and then calls findViews.
 * findViews looks up the title bar and back button, registers the activity as the back button's
 * click listener, and binds the list to an adapter filled by testData. The adapter reads Content
 * records and maps each record's color code to one of three icon drawables.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TimerAxisActivity extends Activity implements View.OnClickListener {

	private Button btnBack;
	private TextView textViewTitle;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_axis);
		findViews();
	}

	/**
	 * Adapter over a fixed list of Content records; item ids are simply the row positions.
	 */
	private class TimerAxisAdapter extends BaseAdapter {
		private List<Content> contents;

		public TimerAxisAdapter(List<Content> contents) {
			this.contents = contents;
		}

		public int getCount() {
			return contents.size();
		}

		public Object getItem(int position) {
			return contents.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches the three child views of a row so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			TextView textViewTimer;
			ImageView imageViewTimer;
			TextView textViewContent;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no recycled row is available, so a row is inflated and its
			// holder is stored as the view's tag; otherwise the tag set here is read back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.timer_axis_item, null);
				holder.textViewTimer = (TextView) convertView
						.findViewById(R.id.textView_time);
				holder.imageViewTimer = (ImageView) convertView
						.findViewById(R.id.imageView_iconTimer);
				holder.textViewContent = (TextView) convertView
						.findViewById(R.id.textView_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Content content = contents.get(position);

			holder.textViewTimer.setText(content.time);
			holder.textViewContent.setText(content.content);

			// Codes 1 to 3 pick an icon; any other code leaves the background untouched, so a
			// recycled row keeps the icon from its earlier position.
			switch (content.color) {
			case 1:
				holder.imageViewTimer
						.setBackgroundResource(R.drawable.icon_time_01);
				break;
			case 2:
				holder.imageViewTimer
						.setBackgroundResource(R.drawable.icon_time_02);
				break;
			case 3:
				holder.imageViewTimer
						.setBackgroundResource(R.drawable.icon_time_03);
				break;
			default:
				break;
			}
			
			return convertView;
		}
		
	}

	private class Content {
		public String time;
		public int color;
		public String content;
	}

	/**
	 * Builds 25 entries that cycle by i % 3 through color codes 1, 2 and 3, so i = 0 gets 1, i = 4
	 * gets 2 and i = 8 gets 3.
	 */
	private List<Content> testData() {
		List<Content> datas = new ArrayList<Content>();
		for (int i = 0; i < 25; i++) {
			Content c = new Content();
			c.time = "3月12日";
			if (i % 3 == 0) {
				c.color = 1;
				c.content = "这是一个测试数据，如需颜色变化，可以用fromHtml来实现";
			} else if (i % 3 == 1) {
				c.color = 2;
				c.content = "多一点多一点aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa多一点多一点多一点多一点多一点多一点多一点多一点多一点多一点多一点多一点多一点多一点多一点多一点多一点";
			} else if (i % 3 == 2) {
				c.color = 3;
				c.content = "很好的沟通";
			}
			datas.add(c);
		}
		return datas;
	}

	private void findViews() {
		btnBack = (Button) findViewById(R.id.btnBack);
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText(getString(R.string.time_axis));
		btnBack.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView_timerAxis);
		TimerAxisAdapter adapter = new TimerAxisAdapter(testData());
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {}
}
