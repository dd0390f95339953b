/*
 * Binds a list of product maps to rows that show a title, description, integral value, optional
 * image and an exchange button, reusing each row's views through a ViewHolder stored as the view
 * tag. Tapping the button writes an "Exchanged" key into that row's map, and every bind reads the
 * key back, so the exchanged label follows the data rather than the recycled view.
 * PostDataForService sends a POST through AsynchttpclientHandler and hands any returned JSON to
 * ParseJson.
 */
package com.example.sjq_zyzfwa.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.EncyclopediasAndChartInfo;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class IntegralMarkAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	/**
	 * The caller's list itself is kept, so the "Exchanged" entries written on click are visible to
	 * the caller too; each map needs non-null "Title", "Description" and "Integral" values,
	 * because getView calls toString on them.
	 */
	private List<Map<String, Object>> data;
	
	private Context context;
	
	private MyXUtilsImageLoaderUtils loaderUtils; 
	
	public IntegralMarkAdapter(Context context, List<Map<String, Object>> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
		loaderUtils = new MyXUtilsImageLoaderUtils(context,4); 
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero rows, so no row is bound.
		return (data != null && data.size() != 0) ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when there is no data; otherwise the position must be
		// in range.
		return (data != null && data.size() != 0) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_integralmark, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_goodstitle.setText(data.get(position).get("Title").toString());
		holder.tv_goodsdescription.setText(data.get(position).get("Description").toString());
		holder.tv_goodsIntegral.setText(data.get(position).get("Integral").toString());
		String ImgUrl = (String) data.get(position).get("ImgUrl");
		// A missing or empty URL clears the image so a recycled row does not keep the previous
		// product's picture.
		if (ImgUrl != null &&  !ImgUrl.isEmpty()) {
			loaderUtils.display(holder.iv_goodsimage, ImgUrl,false);
		} else {
			holder.iv_goodsimage.setImageDrawable(null);
		}
		// A product tapped before keeps its "已兑换" when its row is bound again.
		// Each bind replaces the previous click listener, so the click acts on this row's current
		// holder.
		holder.tv_exchangebtn.setText(data.get(position).containsKey("Exchanged") ? "已兑换" : holder.exchangeText);
		holder.tv_exchangebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marking the map, not just the label, is what lets the next bind of this position
				// show the exchanged text again.
				data.get(position).put("Exchanged", true);
				holder.tv_exchangebtn.setText("已兑换");
			}
		});
		return convertView;
	}
	
	protected void  PostDataForService() {
		String SubmitUrl = null;  //获取Service路径
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		AsynchttpclientHandler myAsynchttpclientHandler = new AsynchttpclientHandler((Activity)context, SubmitUrl, "Post");
		myAsynchttpclientHandler.SetParams("", "");
		myAsynchttpclientHandler.SetParams("", "");
		myAsynchttpclientHandler.SetParams("", "");
		
		myAsynchttpclientHandler.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
			
			@Override
			public void GetGetServerReturnJson(String getGetServerReturnJson) {
				ParseJson(getGetServerReturnJson);
			}
		});
		
		
		myAsynchttpclientHandler.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {
			
			@Override
			public void GetErrorNetworkInformation(String getErrorInformationTips) {
			}
		});
		
		
		
		myAsynchttpclientHandler.StartAsyncHttpRequest();
	}
	
	protected void  ParseJson(String Json){
		Gson gson = new Gson();
	     // The anonymous TypeToken subclass keeps the full generic type at runtime, which Gson
	     // needs to deserialize a nested generic such as a list inside BasicResult.
	     Type type = new TypeToken<BasicResult<List<EncyclopediasAndChartInfo>>>() {}.getType();  
	}
	
	
	class ViewHolder {
		TextView tv_goodstitle;
		TextView tv_goodsdescription;
		TextView tv_goodsIntegral;
		ImageView iv_goodsimage;
		TextView tv_exchangebtn;
		/**
		 * Read from the layout when the holder is built, before any bind changes it, so getView
		 * can put the original button text back on a recycled row whose product is not exchanged.
		 */
		CharSequence exchangeText;

		ViewHolder(View v) {
			tv_goodstitle = (TextView) v.findViewById(R.id.tv_goodstitle);
			tv_goodsdescription = (TextView) v.findViewById(R.id.tv_goodsdescription);
			tv_goodsIntegral = (TextView) v.findViewById(R.id.tv_goodsIntegral);
			iv_goodsimage = (ImageView) v.findViewById(R.id.iv_goodsimage);
			tv_exchangebtn = (TextView) v.findViewById(R.id.tv_exchangebtn);  
			exchangeText = tv_exchangebtn.getText();
			v.setTag(this);
		}
	}
}
