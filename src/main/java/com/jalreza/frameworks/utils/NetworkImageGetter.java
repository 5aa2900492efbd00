/*
 * Html.ImageGetter that loads img sources from files under localUrl and scales them to
 * TempData.width(). Sources that would resolve outside that folder get null. Any other source with
 * no file yet also gets null for now, and an AsyncLoadNetworkPic task copies serUrl+source into
 * that file. When the copy completes, the task parses newHtmls again on the UI thread with this
 * same getter, so the second pass finds the file on disk.
 */
package com.jalreza.frameworks.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.priteto.accounting.MTagHandler;
import com.priteto.pupu.datas.TempData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Resolves img sources against a local cache folder; missing files are downloaded from serUrl and
 * the whole HTML is rendered again once a download is complete.
 */
public class NetworkImageGetter implements Html.ImageGetter {

	private String newHtmls;
	private String serUrl;//网络的路！
	private String localUrl;//本地的路！
	private MTagHandler mtagHandler;
	private TextView tv;
	private Activity thisActivity;
	private Context thisContext;
	private List arr;
	
	
	public NetworkImageGetter(TextView tv,MTagHandler mtagHandler,String newHtmls,String serUrl,String localUrl,Activity thisActivity,Context thisContext,List arr) {
	
		this.tv=tv;
		this.mtagHandler=mtagHandler;
		this.newHtmls=newHtmls;
		this.serUrl=serUrl;
		this.localUrl=localUrl;
		this.thisActivity=thisActivity;
		this.thisContext=thisContext;
		this.arr=arr;
	}

	

	public Drawable getDrawable(String source) {
		Drawable drawable = null;
		File file=new File(localUrl,source);
		// Sources such as "../x.png" would otherwise read or write outside the cache folder.
		if(!isInsideFolder(localUrl, file)){
			return drawable;
		}
		if(file.exists()){
			// createFromPath gives null for a file it cannot decode; null is then returned without
			// bounds.
			drawable=Drawable.createFromPath(file.getAbsolutePath());
			if(drawable!=null){
				
				int w=drawable.getIntrinsicWidth();
				int h=drawable.getIntrinsicHeight();
				
				// Very narrow images are enlarged with integer math: w=4, h=8 gives k=7, so h=56
				// and w=30.
				if(w<10&&w>0){
					int k=30/w;
					h=h*k;
					w=30;
				}
				
				// Uses the possibly adjusted h: w=100, h=5 gives k=6, so w=600 and h=30. Sizes of
				// 0 or below skip both steps.
				if(h<20&&h>0){
					int k=30/h;
					w=w*k;
					h=30;
				}
				// Stretched to TempData.width(), keeping the aspect: width 1080 and w=30 give k=36,
				// width 320 and w=640 give k=0.5.
				float k=(float)TempData.width()/w;
			
				w=TempData.width();
				h=(int)(h*k);
				drawable.setBounds(0,0, w, h);
			}
			
		}else{
			// Every call for a missing file starts its own task, and null is returned until the
			// re-render.
			AsyncLoadNetworkPic m=new AsyncLoadNetworkPic(tv,this,newHtmls,serUrl,localUrl,mtagHandler,thisActivity,thisContext,arr);
			m.execute(source);
		}
		return drawable;
	}

	/**
	 * Canonical paths resolve ".." and links. The trailing separator keeps "/cache2/a" from
	 * matching base "/cache". An IOException counts as outside.
	 */
	private static boolean isInsideFolder(String base, File file) {
		try {
			String basePath = new File(base, "").getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	
	/**
	 * Holds its own copies of the render inputs, so onPostExecute can rebuild the text without the
	 * outer fields.
	 */
	private class AsyncLoadNetworkPic extends AsyncTask<String, Integer, Void>{
		
		private NetworkImageGetter imageGetters;
		private MTagHandler mtagHandler;
		private TextView tv;
		private String newHtmls;
		private String serUrl;
		private String localUrl;
		private Activity thisActivity;
		private Context thisContext;
		private List arr;
		private boolean isLoad=false;
		
		
		public AsyncLoadNetworkPic(TextView tv,NetworkImageGetter imageGetters,String newHtmls,String serUrl,String localUrl,MTagHandler mtagHandler,Activity thisActivity,Context thisContext,List arr) {
		
			this.tv=tv;
			this.imageGetters=imageGetters;
			this.newHtmls=newHtmls;
			this.serUrl=serUrl;
			this.localUrl=localUrl;
			this.mtagHandler=mtagHandler;
			this.thisActivity=thisActivity;
			this.thisContext=thisContext;
			this.arr=arr;
		}



		@Override
		protected Void doInBackground(String... params) {
			loadNetPic(params);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Rendering again after a failed download would only start the same download again.
			if(!isLoad){
				return;
			}
			// A new MTagHandler is built for each re-render from the stored activity, context and
			// list.
			MTagHandler mtagHandler2 =new MTagHandler(thisActivity,thisContext,arr);
			
			// Parsing runs getDrawable again for every img. Files now on disk load. Ones still
			// missing start new downloads.
			tv.setText(Html.fromHtml(newHtmls, imageGetters, mtagHandler2));
			
		}
		
		
		private void loadNetPic(String... params){
			String path=params[0];
			InputStream in = null;
			FileOutputStream out = null;
			
			//创建目录
			try {
				File dir=new File(localUrl);
				if(!dir.exists()){
					// mkdir creates only the last folder level, and errors are ignored. If it
					// fails, opening the output file throws later and is caught below.
					dir.mkdir();
				}
			} catch (Exception e) {
			}
			File file=new File(localUrl,path);
			if(!isInsideFolder(localUrl, file)){
				return;
			}
			
			// serUrl is joined as plain text, so it must end where the source path begins.
			path=serUrl+path;
			try {
				URL url=new URL(path);
				HttpURLConnection connUrl=(HttpURLConnection)url.openConnection();
				connUrl.setConnectTimeout(5000);				
				connUrl.setRequestMethod("GET");
				Log.d("下载", "正在下载");
				
				// Any status other than 200 writes nothing and leaves isLoad false, so no
				// re-render follows.
				if (connUrl.getResponseCode() == HttpURLConnection.HTTP_OK) {
					
					in = connUrl.getInputStream();
					out = new FileOutputStream(file);
	                byte [] buffer =new byte[1024];
	                int len = -1;
	                while( (len=in.read(buffer)) != -1){
	                    out.write(buffer, 0, len);
	                }
	                isLoad=true;
	                Log.d("下载", "下载完成");
				}else{
					
					Log.i("下载", String.valueOf(connUrl.getResponseCode()));
					int responseCode=connUrl.getResponseCode();
					if(responseCode==HttpURLConnection.HTTP_NOT_FOUND){

					}
				}		
				
			} catch (Exception e) {
				e.printStackTrace();
				// A download cut off partway leaves no partial file to be shown later.
				if(out!=null){
					file.delete();
				}
			}finally{
				if(in!=null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(out!=null){
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
		
			
		        
		}
	
	}
}
