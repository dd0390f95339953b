/*
 * Binds a list of maps, one per exchange record, to rows of the list_myexchangerecord layout, and
 * reuses row views through a ViewHolder kept in each view's tag. Each row shows the Title,
 * Description and Time values and a collect button. Tapping the button adds the row's position to
 * collectedPositions and changes its label to ★已收藏. getView reads that set on every bind, so the
 * label stays with the position even when views are recycled. PostDataForService sends a POST
 * through AsynchttpclientHandler and passes the returned JSON to ParseJson, which sets up Gson and
 * the BasicResult<List<EncyclopediasAndChartInfo>> type.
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 兑换记录适配器
 */
public class MyExchangeRecordAdapter extends BaseAdapter {

	private Context context;//上下文
	private LayoutInflater inflater;//布局
	private List<Map<String, Object>> data = null;
	private MyXUtilsImageLoaderUtils loaderUtils;
	/**
	 * The set holds list positions, not records, so a mark stays with its index if the data list
	 * is reordered or shortened.
	 */
	private Set<Integer> collectedPositions = new HashSet<Integer>();//已收藏的行

	public MyExchangeRecordAdapter(Context context, List<Map<String, Object>> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
		// One loader is built per adapter, with the value 4, and every row shares it.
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
		
		// The position serves as the id, so an id follows the index and not the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A new row view is inflated only when ListView has none to recycle; a recycled view
		// brings its holder back through its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_myexchangerecord, null);
			holder = new ViewHolder(convertView);  						//先创建自己
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//赋值
		holder.tv_goodstitle.setText(data.get(position).get("Title").toString());//标题
		holder.tv_goodsdescription.setText(data.get(position).get("Description").toString());//描述
		// Each map must hold non-null Title, Description and Time entries, or toString throws
		// NullPointerException.
		holder.tv_goodscollectiontime.setText(data.get(position).get("Time").toString());//时间
		//列表图片
		String ImgUrl=null;
		if(ImgUrl!=null&&ImgUrl!=""){
			loaderUtils.display(holder.iv_goodsimage, ImgUrl, false);
		}
		
		final ViewHolder holder1=holder;
		// The position is copied into a final local so that the listener records the row this view
		// was bound for.
		final int position1=position;
		// The label is set from the set on every bind. For example, tapping row 3 adds 3 to the
		// set; when that view is reused for row 10 the label goes back to its original text, and
		// row 3 shows ★已收藏 again whenever it is bound.
		holder.tv_collectionbtn.setText(collectedPositions.contains(position) ? "★已收藏" : holder.collectionbtnText);
		//收藏点击事件
		holder.tv_collectionbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding a position that is already in the set leaves the set unchanged, so
				// repeated taps do nothing more.
				collectedPositions.add(position1);
				holder1.tv_collectionbtn.setText("★已收藏");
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
		TextView tv_goodsdescription;//说明
		TextView tv_goodscollectiontime;//时间
		ImageView iv_goodsimage;//图片
		TextView tv_collectionbtn;//收藏按钮
		CharSequence collectionbtnText;//收藏按钮初始文字

		// 构造方法
		ViewHolder(View v) {
			tv_goodstitle = (TextView) v.findViewById(R.id.tv_goodstitle);//标题
			tv_goodsdescription = (TextView) v.findViewById(R.id.tv_goodsdescription);//说明
			tv_goodscollectiontime = (TextView) v.findViewById(R.id.tv_goodscollectiontime);//时间
			iv_goodsimage = (ImageView) v.findViewById(R.id.iv_goodsimage);//图片
			tv_collectionbtn = (TextView) v.findViewById(R.id.tv_collectionbtn);//收藏按钮
			// The text is captured right after inflation, while it is still the layout's own
			// label, so getView can restore it for rows that are not collected.
			collectionbtnText = tv_collectionbtn.getText();
			// Storing the holder as the tag here lets getView find it again when the view is
			// recycled.
			v.setTag(this);
		}
	}
}
