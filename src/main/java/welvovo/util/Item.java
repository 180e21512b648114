package welvovo.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.simple.JSONValue;

import welvovo.data.Public;
import welvovo.land.Log;
import welvovo.land.TagAdapter;
import welvovo.res.Res;
import welvovo.util.image.AsyncImage;

/**
 * Static helpers for video list rows, the title bar and list view styling.
 */
public class Item{			
	
	public static final int TITLE_DEFAULT_ALPHA = 250;
	/*
	 * media的视图显示
	 */
	public static View getItemView(final Context context,final ListView listView,AsyncImage asyncImageLoader,View convertView,JsonVideoInfo data ,int position){
		String packageName = context.getPackageName();	
		TagAdapter holder = null;
		// A recycled view is reused only if its tag is a TagAdapter. obj slots are fixed: 0 icon,
		// 1 to 3 texts, 4 row background.
		if(convertView == null||((holder = (TagAdapter) convertView.getTag()) == null)){	
			Log.pln("create View  -----------------> ");
			convertView = View.inflate(context, Res.layout("welvovo_list_defaule_item", context.getPackageName()), null);
			holder = new TagAdapter();
			holder.obj = new Object[5];
			holder.obj[0] = (ImageView)convertView.findViewById(Res.id("icon", packageName));
			holder.obj[1] = (TextView) convertView.findViewById(Res.id("tv1", packageName));
			holder.obj[2] = (TextView) convertView.findViewById(Res.id("tv2", packageName));
			holder.obj[3] = (TextView) convertView.findViewById(Res.id("tv3", packageName));
			holder.obj[4] = (View)convertView.findViewById(Res.id("itemLayout", packageName));
			convertView.setTag(holder);
		}
		final String imageUrl = data.getCover();	
		ImageView icon = (ImageView)holder.obj[0];
		// The icon is tagged with its URL so the async callback can find it. If the view has been
		// recycled for another URL, the lookup misses and the bitmap is dropped.
		icon.setTag(imageUrl);
		
		Bitmap cacheImage = asyncImageLoader.loadImage(imageUrl, new AsyncImage.ImageCallback() {		
			@Override
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {	
				ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
				if (imageViewByTag != null) {	
					imageViewByTag.setImageBitmap(imageDrawable);				
				}
			}
		});
		
		// null means the image is not cached yet. The placeholder shows until imageLoaded() swaps
		// it.
		if(cacheImage == null){	
			icon.setImageResource(Res.drawable("welvovo_icon", context.getPackageName()));
		}else{			
			icon.setImageBitmap(cacheImage);
		}		
		((TextView)holder.obj[1]).setText(data.getName());
		((TextView)holder.obj[2]).setText(data.getUserName());
		((TextView)holder.obj[3]).setText(Public.strToDatestr(data.getCreateTime()));
		
		// Rows alternate backgrounds by parity. The background is set on every call because a
		// recycled view keeps its old one.
		if(position % 2 == 0){
			((View)holder.obj[4]).setBackgroundResource(Res.drawable("welvovo_listview_item_small_bg", packageName));
		}else{
			((View)holder.obj[4]).setBackgroundResource(Res.drawable("welvovo_listview_item_small_bg_2", packageName));
		}
		return convertView;
	}		
	
	public static JsonVideoInfo getJsonItem(String str){
			
		// The cast assumes the text is a top-level JSON object.
		final org.json.simple.JSONObject jsonObject = (org.json.simple.JSONObject) JSONValue.parse(str);
		
		JsonVideoInfo jsonObj = new JsonVideoInfo();
		jsonObj.setId(welvovo.land.Json.doInt(jsonObject.get("id")));
		jsonObj.setUserId(welvovo.land.Json.doInt(jsonObject.get("userId")));
		jsonObj.setName((welvovo.land.Json.doString(jsonObject.get("name"))));
		jsonObj.setInfo((welvovo.land.Json.doString(jsonObject.get("info"))));
		jsonObj.setCover((welvovo.land.Json.doString(jsonObject.get("cover"))));
		jsonObj.setType(welvovo.land.Json.doInt(jsonObject.get("type")));
		jsonObj.setSize(welvovo.land.Json.doLong(jsonObject.get("size")));
		// JSON keys do not always match the setter names. "url" fills videoUrl, and "mp4" and
		// "v3gp" fill the two format URLs.
		jsonObj.setVideoUrl((welvovo.land.Json.doString(jsonObject.get("url"))));
		jsonObj.setTimes(welvovo.land.Json.doInt(jsonObject.get("times")));
		jsonObj.setCreateTime((welvovo.land.Json.doString(jsonObject.get("createTime"))));
		jsonObj.setUserName((welvovo.land.Json.doString(jsonObject.get("userName"))));	
		jsonObj.setVideoTypeName((welvovo.land.Json.doString(jsonObject.get("videoTypeName"))));	
		jsonObj.setStatus(welvovo.land.Json.doInt(jsonObject.get("status")));
		
		jsonObj.setUrlMp4(welvovo.land.Json.doString(jsonObject.get("mp4")));	
		jsonObj.setUrl3gp(welvovo.land.Json.doString(jsonObject.get("v3gp")));	
		jsonObj.setSms(welvovo.land.Json.doString(jsonObject.get("sms")));	
		jsonObj.setExpertAreaName(welvovo.land.Json.doString(jsonObject.get("expertAreaName")));
		jsonObj.setExpertType(welvovo.land.Json.doInt(jsonObject.get("expertType")));
		return jsonObj;
	}
	
	public static final void setTitle(Activity activity,String str){
		View title = (View) activity.findViewById(Res.id("layoutTitle", activity.getPackageName()));
		// Drawable alpha runs from 0 to 255, so 250 leaves the title bar just short of opaque.
		title.getBackground().setAlpha(TITLE_DEFAULT_ALPHA);
		final TextView tvTitle = (TextView)title.findViewById(Res.id("tvTitle", activity.getPackageName()));
		tvTitle.setText(str);
	}
	
	public static final void setTitle(Activity activity,int id){
		View title = (View) activity.findViewById(Res.id("layoutTitle", activity.getPackageName()));
		title.getBackground().setAlpha(TITLE_DEFAULT_ALPHA);
		final TextView tvTitle = (TextView)title.findViewById(Res.id("tvTitle", activity.getPackageName()));
		tvTitle.setText(id);
	}
	
	public static final void removeDividersAndFadingEdges(final ContextWrapper cw,final ListView listView){	
		// Removes dividers and both fading edges.
		listView.setDivider(null);
		listView.setHorizontalFadingEdgeEnabled(false);// 取消水平方向渐变效果
		listView.setVerticalFadingEdgeEnabled(false);// 取消竖直方向渐变效果	
	}
}
