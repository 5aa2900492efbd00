/*
 * Shows one level of a tree held as JSON text, whose "DATA" array has entries with Serial, Name,
 * Parent and Child keys. make() puts one SelFzKmView row in divLL for each entry whose Parent
 * equals nowP, which starts at "0000". Rows report taps through handler1: what 1 makes the row's
 * Child the new nowP and rebuilds, and what 2 ends the choice. When a level has no entries, or a
 * row is picked, closes() sends what 10111 to the handler given to setData.
 */
package com.priteto.accounting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelFzKmIndexView extends LinearLayout {
	
	private LinearLayout divLL;
	private Handler handler;
	private Context context;
	private SelFzKmView selectedView;//上一次选择的科目
	private OnClickListener thisClick = new OnClickListener() {			
		@Override
		public void onClick(View arg0) {
		
		}
	};
	private ImageButton imageButton1;
	/**
	 * Parent key of the level on screen; "0000" marks the top level, which make() also uses to
	 * choose how rows look.
	 */
	private String nowP= "0000";
	private String datas="";
	public String selectedName="";
	
	public SelFzKmIndexView(Context context) {
		super(context);
		LayoutInflater mInflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.sel_fz_km_index_view, this);
		divLL = (LinearLayout)findViewById(R.id.divLL);
	
	}
	public SelFzKmIndexView(Context context, AttributeSet attrs) {    
		super(context, attrs);
		LayoutInflater mInflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.sel_fz_km_index_view, this);
		// make() needs divLL, so both constructors look it up.
		divLL = (LinearLayout)findViewById(R.id.divLL);
		
	}
	
	/**
	 * 显示数据
	 * @param d
	 * @param handler
	 */
	public void setData(String d,Handler handler,Context context){
		// Stored before make() runs, because make() builds rows with this context and closes()
		// sends to this handler.
		this.handler = handler;
		this.context = context;
		datas = d;
		make();
		
	}
	
	private void make(){
		JSONObject jso;
		// Old rows are removed once, and only after a matching entry is found, so a level with no
		// entries leaves the previous list on screen.
		Boolean isdel = false;//判断是否清除过显示
		try {
			jso = new JSONObject(datas);
			JSONArray jsarr = jso.getJSONArray("DATA");
			int bs = -1;
			for(int i=0;i<jsarr.length();i++){
				JSONObject j1 = jsarr.getJSONObject(i);
				// The value is unused, but getString still throws JSONException if the key is
				// missing, which ends the whole pass.
				j1.getString("Serial");
				String name = j1.getString("Name");
				String parent = j1.getString("Parent");
				String Child = j1.getString("Child");				
				if(parent.equals(nowP)){//如果跟当前选择的id一样放显示出来
					if(isdel==false){//如果还没清除过，那就先清除
						Log.d("a", "有子集");
						if(selectedView!=null){
							selectedName+=selectedView.name+"_";
						}
						isdel =true;
						divLL.removeAllViews();
					}
					// Holds the index of the last matching entry and stays -1 when no entry
					// matches.
					bs = i;
					SelFzKmView sfk = new SelFzKmView(context,null);
					// Top-level rows hide the button and always show the image; deeper rows show
					// the button and show the image only if getIsyoucd finds entries under their
					// Child key.
					if(nowP.equals("0000")){
						sfk.setData(name,Child, handler1,false,true);//第一级不显示按钮
					}else{
						sfk.setData(name,Child, handler1,true,getIsyoucd(Child));
					}//判断是否有子集	
					divLL.addView(sfk);
				}
			}
			// For example, tapping a row whose Child key is no entry's Parent gives bs -1, so the
			// choice is reported as finished.
			if(bs==-1){//如果这一级别没有子集，则表示选择完成
				closes();
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	/**
	 * 判断是否有下级别子集
	 * @param bs
	 * @return
	 */
	private Boolean getIsyoucd(String bs){
		// Reparses datas on each call and stops at the first entry whose Parent equals bs; false
		// when none matches or parsing fails.
		Boolean rt =false;
		try{
			JSONObject jso1 = new JSONObject(datas);
			JSONArray jsarr1 = jso1.getJSONArray("DATA");
			for (int j=0; j<jsarr1.length();j++){
				JSONObject j1 = jsarr1.getJSONObject(j);
				j1.getString("Serial");
				j1.getString("Name");
				String parent1 = j1.getString("Parent");
				j1.getString("Child");				
				if(parent1.equals(bs)){
					rt=true;
					break;
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return rt;
	}
	//用于接收SelFzKmView的消息
	private final Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                // Messages come from SelFzKmView rows, with the tapped row as obj.
                switch (msg.what) {
                case 1://显示下级子集
                	SelFzKmView sf = (SelFzKmView)msg.obj;
                	// The tapped row's Child key becomes the parent key that make() filters on
                	// next.
                	nowP = sf.Child;
                	selectedView =sf;
                	selectedName = sf.name;
                	Log.d("a", "准备加载:"+nowP);
                	make();
                    break;
                case 2://选择某个科目
                	SelFzKmView sf1 = (SelFzKmView)msg.obj;
                	// Picking a row reports the end at once, without building another level.
                	selectedName = sf1.name;
                	Log.d("b", "选择:"+selectedName);                	
                	closes();
                    break;
                default:
                    break;
                }            
        }
    };
    /**
     * 通知上级界面，选择结束
     */
    private void closes(){
    	// obj is this view, so the receiver can read selectedName.
    	Message message1 = handler.obtainMessage();
        // The handler given to setData must check for this code to learn the choice is over.
        message1.what = 10111;
        message1.obj = this;
        handler.sendMessage(message1);
    }
}
