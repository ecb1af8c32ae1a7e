/*
 * Lists the advice entries stored through AdviceDao. onCreate reads them once, wraps the list in
 * AdviceAdapter, and wires a go button and an item-click listener. The adapter builds each row
 * from a reusable layout and caches the row's text views in a ViewHolder kept as the row's tag.
 * The list is not reloaded after onCreate.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.privatra.entity.AdviceEntity;
import com.privatra.sqlite.AdviceDao;

import java.util.List;

/**
 * 意见列表界面
 */
public class AdviceList extends Activity {
	Context context;
	List<AdviceEntity> advices; //存储意见数据
	AdviceAdapter adapter;

	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.advicelist);

		// 往我们意见按钮增加单击事件
		Button goButton = (Button) findViewById(R.id.advice_go);
		goButton.setOnClickListener(new AdviceGoClickListener(this));

		listView = (ListView) findViewById(R.id.advicelist); //获取意见列表页面ListView
		advices = AdviceDao.getInstance(context).getAllAdvices(); //获取用户的意见记录
		// The adapter keeps this same list reference, so getCount, getItem and getItemId all read
		// from it.
		adapter = new AdviceAdapter(context, advices); //创建意见列表的适配器
		listView.setAdapter(adapter);

		// 往意见点击的事件监听器上添加单击事件
		AdviceItemClickListener listener = new AdviceItemClickListener(this);
		listView.setOnItemClickListener(listener);
	}

	/**
	 * 用来适配意见列表的类
	 * 
	 */
	protected class AdviceAdapter extends BaseAdapter {
		/**
		 * 所有意见的集合
		 */
		List<AdviceEntity> advices;

		Context context;

		LayoutInflater inflater;

		/**
		 * 
		 * @param context Context
		 * @param advices List<AdviceEntity>
		 */
		public AdviceAdapter(Context context, List<AdviceEntity> advices) {
			this.advices = advices;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * 获取意见列表总条数
		 * 
		 */
		public int getCount() {

			return this.advices.size();
		}

		/**
		 * 根据意见项索引位置获取意见实体类对象
		 * 
		 */
		public Object getItem(int position) {

			return this.advices.get(position);
		}

		/**
		 * 根据意见项索引位置获取意见项的ID
		 * 
		 */
		public long getItemId(int position) {

			// The entity's id field becomes the row id that the item-click listener receives.
			return this.advices.get(position).id;
		}

		/**
		 * 根据项索引位置获取视图对象
		 * 
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			/* 如果视图中没有相应行的布局文件，则执行if语句，将该行的布局文件转换成View对象并存入convertView中；若已有，则执行else语句 */
			if (convertView == null) {
				// Inflated without a parent, only when the ListView has no recycled row to offer.
				convertView = inflater.inflate(R.layout.advicelist_listview,
						null);
				/* 创建一个ViewHolder对象，并将convertView中的一些对象绑定在其中 */
				holder = new ViewHolder();
				holder.contentText = (TextView) convertView
						.findViewById(R.id.advice_content);
				holder.replyText = (TextView) convertView
						.findViewById(R.id.advice_reply);
				/* 为convertView设置标签 */
				convertView.setTag(holder);
			} else {
				/*
				 * 获取convertView的标签，并将其转型成ViewHolder类型，这样可以通过一些VIEW
				 * （TextView，ImageView等。。）来访问ViewHolder中维护的对象
				 */
				holder = (ViewHolder) convertView.getTag();
			}
			/* 设置该行中TextView的值 */
			AdviceEntity entity = this.advices.get(position);
			// Only the content text is filled from the entity.
			holder.contentText.setText(entity.adviceContent);

			return convertView;
		}
	}

	/**
	 * 该内部类,目的是把convertView中绑定的对象保存在其中
	 * 
	 */
	static class ViewHolder {
		/**
		 * Both views are looked up once per inflated row; the class is static, so a holder keeps
		 * no reference to the activity.
		 */
		TextView replyText;

		TextView contentText;
	}
}
