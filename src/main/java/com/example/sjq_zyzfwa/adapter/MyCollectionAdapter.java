/*
 * Binds a list of maps, one per collected item, to rows of the list_mycollection layout, and
 * reuses row views through a ViewHolder kept in each view's tag. Each row shows the Title,
 * Description and Integral values and an exchange button that reads 已兑换 once tapped. The button
 * label is not stored per position, so every bind puts back the text the button had when the
 * layout was inflated. PostDataForService builds a POST request through AsynchttpclientHandler and
 * passes any returned JSON to ParseJson, which prepares a Gson instance and the
 * BasicResult<List<EncyclopediasAndChartInfo>> type.
 */
package com.example.sjq_zyzfwa.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.EncyclopediasAndChartInfo;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler.ErrorNetworkInformationFeedback;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler.GetServerReturnJsonFeedback;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏适配器
 */
public class MyCollectionAdapter extends BaseAdapter {

	private Context context;//上下文
	private LayoutInflater inflater;//布局
	private List<Map<String, Object>> data = null;
	/**
	 * One loader is built per adapter, with the value 4, and every row shares it.
	 */
	private MyXUtilsImageLoaderUtils loaderUtils;

	/**
	 * The context must be an Activity, because PostDataForService casts it to one.
	 */
	public MyCollectionAdapter(Context context, List<Map<String, Object>> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
		loaderUtils=new MyXUtilsImageLoaderUtils(context, 4);
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so the list shows no rows instead of failing.
		if(data!=null&&data.size()!=0)
			return data.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		
		// This returns null for a null or empty list; otherwise the position must lie in 0..size-1
		// or List.get throws.
		if(data!=null&&data.size()!=0)
			return data.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		// The position serves as the id, so an id follows the index and not the item when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A new row view is inflated only when ListView has none to recycle; a recycled view
		// brings its holder back through its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_mycollection, null);
			holder = new ViewHolder(convertView);  						//先创建自己
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//赋值
		holder.tv_goodstitle.setText(data.get(position).get("Title").toString());//标题
		// Each map must hold non-null Title, Description and Integral entries, because calling
		// toString on a missing key throws NullPointerException.
		holder.tv_goodsdescription.setText(data.get(position).get("Description").toString());//描述
		holder.tv_goodsIntegral.setText(data.get(position).get("Integral").toString());//所需积分
		//列表图片
		String ImgUrl=null;
		if(ImgUrl!=null&&ImgUrl!=""){
			loaderUtils.display(holder.iv_goodsimage, ImgUrl, false);
		}

		// The label is reset on every bind because a recycled view may still show 已兑换 from the row
		// it showed before.
		holder.tv_exchangebtn.setText(holder.exchangeText);
		// The anonymous listener can only capture a final variable, so the holder is copied into
		// one.
		final ViewHolder holder1=holder;
		//兑换点击事件
		holder.tv_exchangebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the label on screen changes and nothing is written to data, so the text
				// lasts until this view is bound again.
				holder1.tv_exchangebtn.setText("已兑换");
			}
		});
		
		
		
		
		return convertView;
	}

	
	
	
	/**
	 * 异步请求数据
	 */
	protected void PostDataForService() {
		
		String Iurl = null;
		// If the context is not an Activity, this cast throws ClassCastException.
		AsynchttpclientHandler myAsynchttpclientHandler=new AsynchttpclientHandler((Activity) context, Iurl, "Post");
		myAsynchttpclientHandler.SetParams("", "");
		myAsynchttpclientHandler.SetParams("", "");
		myAsynchttpclientHandler.SetParams("", "");
		
		//异步网络请求返回的数据
		myAsynchttpclientHandler.SetGetServerReturnJsonFeedback(new GetServerReturnJsonFeedback() {
			
			// Each JSON response from the server goes straight to ParseJson.
			@Override
			public void GetGetServerReturnJson(String json) {
				
				//用Gson解析数据
				ParseJson(json);
			}
		});
		
		//异步网络请求错误提示信息反馈
		myAsynchttpclientHandler.SetErrorNetworkInformationFeedback(new ErrorNetworkInformationFeedback() {
			
			@Override
			public void GetErrorNetworkInformation(String errorInformationTips) {
				
			}
		});
		
		//开始异步网络请求数据
		myAsynchttpclientHandler.StartAsyncHttpRequest();
	}
	

	
	
	
	
	/**
	 * 用Gson解析数据
	 * @param json
	 */
	protected void ParseJson(String json) {

		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic arguments that erasure would drop, so
		// Gson can describe the nested list type.
		Type type = new TypeToken<BasicResult<List<EncyclopediasAndChartInfo>>>() {}.getType();
		
		
	}
	
	
	
	
	
	/**
	 * 
	 * @description:控件
	 */
	class ViewHolder {

		TextView tv_goodstitle;//标题
		TextView tv_goodsdescription;//描述
		TextView tv_goodsIntegral;//所需积分
		ImageView iv_goodsimage;//图片
		TextView tv_exchangebtn;//兑换按钮
		CharSequence exchangeText;//兑换按钮初始文字

		// 构造方法
		ViewHolder(View v) {
			tv_goodstitle = (TextView) v.findViewById(R.id.tv_goodstitle);//标题
			tv_goodsdescription = (TextView) v.findViewById(R.id.tv_goodsdescription);//产品描述
			tv_goodsIntegral = (TextView) v.findViewById(R.id.tv_goodsIntegral);//所需积分
			iv_goodsimage = (ImageView) v.findViewById(R.id.iv_goodsimage);//图片
			tv_exchangebtn = (TextView) v.findViewById(R.id.tv_exchangebtn);//兑换按钮
			// The text is read right after inflation, while it is still the layout's own label, so
			// getView can restore it after a tap.
			exchangeText = tv_exchangebtn.getText();
			// Storing the holder as the tag here lets getView find it again when the view is
			// recycled.
			v.setTag(this);
		}
	}
}
