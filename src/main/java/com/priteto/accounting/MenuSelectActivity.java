/*
 * Shows an expandable list of groups and their chapters that is loaded from a data service, and
 * opens a practice screen for the chapter the user picks. inits picks one of two fetch methods by
 * the current mode string. Each fetch runs the service call on executorService and hands the raw
 * response to the handler as message 3, or as message 2 on an exception. Message 3 parses the JSON
 * into groups, children and arrZhangjie, whose entries are keyed by group and child index, and
 * only then builds the adapter that reads those arrays. The handler is also given to each row
 * view; its cases 1 and 11 record open rows in arrOpenData and launch a chapter. onScroll keeps a
 * copy of the current group header pinned over the top of the list.
 */
package com.priteto.accounting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priteto.accounting.model.ListItemOpenData;
import com.priteto.accounting.model.ZhangjieData;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuSelectActivity extends BaseActivity implements AbsListView.OnScrollListener {
 /**
  * Adapter over the groups and children arrays. It must only be created once message 3 has filled
  * them, because every count and lookup indexes them directly.
  */
 public class MyExpandableListAdapter extends BaseExpandableListAdapter {
  /**
   * Holds the last row view bound in getChildView and is overwritten on every call.
   */
  ListItemView liv;

  @Override
  public Object getChild(int groupPosition, int childPosition) {
   // Returns the chapter title string stored in children for this position.
   return children[groupPosition][childPosition];
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
   return childPosition;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
   return children[groupPosition].length;
  }

  /**
   * Builds a plain text row 64 pixels high, with 36 pixels of left padding and black text that is
   * vertically centred.
   */
  public TextView getGenericView() {
   // Layout parameters for the ExpandableListView
   AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
     ViewGroup.LayoutParams.MATCH_PARENT, 64);

   TextView textView = new TextView(thisContext);
   textView.setLayoutParams(lp);
   // Center the text vertically
   textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
   textView.setPadding(36, 0, 0, 0);
   textView.setTextColor(Color.BLACK);
   return textView;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition,
    boolean isLastChild, View convertView, ViewGroup parent) {

   // Recycled rows are reused as they are, and a fresh ListItemView is built only when the list
   // has none to offer.
   if (convertView == null) {

    convertView = new ListItemView(thisContext, null);
   }
   liv = (ListItemView) convertView;
   // Gives the row its position and the handler. Handler cases 1 and 11 expect the group index in
   // arg1 and the child index in arg2.
   liv.setDatas(groupPosition, childPosition, handler, false);
   TextView tv = (TextView) convertView
     .findViewById(R.id.contact_list_item_name);
   tv.setText(getChild(groupPosition, childPosition).toString());
   
   TextView state = (TextView) convertView
     .findViewById(R.id.cpntact_list_item_state);
   // Selector 1 makes getZhangjieData return the entry's t1, which message 3 fills from name1.
   state.setText(getZhangjieData(groupPosition, childPosition, 1));
   
   TextView state1 = (TextView) convertView
     .findViewById(R.id.cpntact_list_item_state1);
   state1.setText(getZhangjieData(groupPosition, childPosition, 1));

   // Open state is read from arrOpenData, not from the recycled view, so a reused row always gets
   // the state of its new position.
   if (isIn(groupPosition, childPosition) != -1) {
    liv.changeZT(true);
   } else {
    liv.changeZT(false);

   }
   return convertView;
  }

  @Override
  public Object getGroup(int groupPosition) {
   return groups[groupPosition];
  }

  @Override
  public int getGroupCount() {
   return groups.length;
  }

  @Override
  public long getGroupId(int groupPosition) {
   return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded,
    View convertView, ViewGroup parent) {

   if (convertView == null) {
    // Group headers use the list_group_view layout, which is also inflated into the pinned header
    // frame.
    convertView = mInflater.inflate(R.layout.list_group_view, null);
   }

   TextView groupName = (TextView) convertView
     .findViewById(R.id.group_name);
   // If the layout has no group_name view, the view is returned without any text filled in.
   if (groupName != null) {
    groupName.setText(getGroup(groupPosition).toString());

    ImageView indicator = (ImageView) convertView
      .findViewById(R.id.group_indicator);

    TextView onlineNum = (TextView) convertView
      .findViewById(R.id.online_count);
    // Example: a group with 5 children shows "共 5 章".
    onlineNum.setText("共 " + getChildrenCount(groupPosition) + " 章");

    // The custom indicator image follows the expanded flag, since initList removes the default
    // group arrow.
    if (isExpanded) {
     indicator.setImageResource(R.drawable.indicator_expanded);
    } else {
     indicator.setImageResource(R.drawable.indicator_unexpanded);
    }
   }
   return convertView;
  }

  /**
   * Refreshes the pinned header in onScroll. It fills the same layout but leaves the indicator
   * image alone and writes the count as n/n, e.g. "5/5" for 5 children.
   */
  public View getGroupView_zsq(int groupPosition, boolean isExpanded,
    View convertView, ViewGroup parent) {

   if (convertView == null) {
    convertView = mInflater.inflate(R.layout.list_group_view, null);
   }

   TextView groupName = (TextView) convertView
     .findViewById(R.id.group_name);
   if (groupName != null) {
    groupName.setText(getGroup(groupPosition).toString());

    ImageView view = (ImageView) convertView
      .findViewById(R.id.group_indicator);

    TextView onlineNum = (TextView) convertView
      .findViewById(R.id.online_count);
    onlineNum.setText(getChildrenCount(groupPosition) + "/"
      + getChildrenCount(groupPosition));

   }

   return convertView;

  }

  @Override
  public boolean hasStableIds() {
   // Ids are plain positions. Message 3 builds a new adapter whenever it replaces the arrays.
   return true;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
   return true;
  }

 }

 /**
  * Tag and prefix for the Log.e traces written in onScroll.
  */
 private static final String TAG = "iphone";
 private static final String PRE = "IphoneExpandableListActivity--";

 /**
  * Frame above the list that holds the pinned copy of a group header. initList inflates
  * list_group_view into it as its first child.
  */
 private FrameLayout indicatorGroup;
 private MyExpandableListAdapter mAdapter;

 private LayoutInflater mInflater;

 private ExpandableListView listView;;
 /**
  * Group shown in the pinned header. It starts at -1, so the first group seen in onScroll always
  * triggers a rebind.
  */
 private int indicatorGroupId = -1;
 /**
  * Header height measured in onScroll when a group row is at the top. It stays 0 until then, and
  * onScroll skips all pinned-header work while it is 0.
  */
 private int indicatorGroupHeight;
 /**
  * Created with the activity on the main thread, so handleMessage runs there. The worker tasks
  * change list state only through it.
  */
 private Handler handler = new Handler() {

  @Override
  public void handleMessage(Message msg) {
   switch (msg.what) {
   case 1:
    // obj carries the new open flag. Closing removes the position's record; opening adds one only
    // if none exists, so arrOpenData never holds two entries for one position.
    Boolean isOpen = (Boolean) msg.obj;
    int groupPosition = msg.arg1;
    int childPosition = msg.arg2;
    if (!isOpen) {
     int t = isIn(groupPosition, childPosition);
     if (t != -1) {
      arrOpenData.remove(t);
     }
    } else {
     int t = isIn(groupPosition, childPosition);

     if (t == -1) {
      ListItemOpenData ll = new ListItemOpenData();
      ll.groupPosition = groupPosition;
      ll.childPosition = childPosition;
      ll.isOpen = true;
      arrOpenData.add(ll);
     }

    }

    break;
   case 2:
    // Fetch failure: the progress dialog is dismissed and a failure toast is shown, and nothing
    // else changes.
    closeProgressDialog();
    ToastUtil.show(thisContext, "数据获取失败");
    break;
   case 3:
    closeProgressDialog();
    // When the raw response equals WSUtils.result it is not parsed; ToolConnect.setNetworkMethod
    // is called instead.
    if (msg.obj.toString().equals(WSUtils.result)) {
     ToolConnect.setNetworkMethod(thisContext);
    } else {
     Log.e("返回", msg.obj.toString());
     // arrZhangjie is replaced before parsing, so after a non-SUCCESS or unparsable reply it is
     // empty while groups and children keep their previous values.
     arrZhangjie = new ArrayList<ZhangjieData>();
     JSONObject jsonObj;

     try {
      jsonObj = new JSONObject(msg.obj.toString());
      // Expected shape: Result, then data as an array of groups, each with name, Recharge and
      // data1. data1 is an array of chapters with name1, ID1 and kid1. Any missing key throws
      // JSONException, which is caught below.
      if (jsonObj.getString("Result").equals("SUCCESS")) {
       JSONArray jsonArr = jsonObj.getJSONArray("data");
       groups = new String[jsonArr.length()];
       children = new String[jsonArr.length()][];
       for (int i = 0; i < jsonArr.length(); i++) {
        JSONObject js = (JSONObject) jsonArr.get(i);
        groups[i] = js.getString("name");
        JSONArray jsonArr1 = js.getJSONArray("data1");
        // The group-level Recharge and name are copied into every chapter entry, so later lookups
        // by position need only arrZhangjie.
        String Recharge=js.getString("Recharge");
        String name=js.getString("name");
        String[] t = new String[jsonArr1.length()];
        for (int j = 0; j < jsonArr1.length(); j++) {
         JSONObject js1 = (JSONObject) jsonArr1.get(j);
         t[j] = js1.getString("name1");
         ZhangjieData zdt = new ZhangjieData();
         // Example: the second chapter of the first group is stored with groupPosition 0 and
         // childPosition 1, the same indices the adapter hands out.
         zdt.groupPosition = i;
         zdt.childPosition = j;
         zdt.id1 = js1.getString("ID1");
         zdt.kid1 = js1.getString("kid1");
         zdt.t1 = js1.getString("name1");
         zdt.Recharge=Recharge;
         zdt.name=name;
         
         arrZhangjie.add(zdt);

        }

        children[i] = t;

       }
       // The adapter is built only after both arrays are complete.
       initList();
      } else{
       
    	   // A reply that is not SUCCESS shows the server's Info text.
    	   ToastUtil.show(thisContext,  jsonObj.getString("Info"));
      
      }
     } catch (JSONException e1) {
      e1.printStackTrace();
      ToastUtil.show(thisContext, "数据获取失败");
     }

    }
    break;
   
   case 11:
	   // ids11 is the chapter's ID1.
	   String ids11=getZhangjieData(msg.arg1, msg.arg2, 2);
	   // the message is recycled after handling, so keep its values for the dialog callback
	   final Message msg11111 = msg;
	   final int arg1 = msg.arg1;
	   final int arg2 = msg.arg2;
	   // A Recharge value of "1" opens the chapter directly. Any other value, including "" when no
	   // entry matches, shows the top-up dialog.
	   if(getZhangjieData2(msg.arg1, msg.arg2, 2).equals("1")){

	   Bundle bundle11 = new Bundle();
		// Before launch, the subject and chapter names go to TempData, kid1 goes into the bundle
		// and ID1 goes to ConfigData. shiyong repeats these steps for the trial path.
		TempData.kemuName(getZhangjieData3(msg.arg1, msg.arg2, 2));
		TempData.zhangjieName(getZhangjieData4(msg.arg1, msg.arg2, 2));
		bundle11.putString("kid", getZhangjieData1(msg.arg1, msg.arg2, 2));
		ConfigData.zjId(ids11);
		// In chapter-practice mode, ID1 "26" goes to PracticeVideoIndexActivity and every other
		// chapter goes to PracticeIndexNewActivity. The other two modes always use
		// PracticeIndexNewActivity, any other mode opens nothing, and the request code is always
		// 0.
		if (TempData.pMoshi().equals("章节练习")) {
			if (ids11.equals("26")) {
				application.getManagerActivity().managerStartActivityForResult(
						thisActivity, PracticeVideoIndexActivity.class, bundle11, 0);
			} else {
				application.getManagerActivity().managerStartActivityForResult(
						thisActivity, PracticeIndexNewActivity.class, bundle11, 0);
			}
		} else if (TempData.pMoshi().equals("随机考场")) {
			application.getManagerActivity().managerStartActivityForResult(
					thisActivity, PracticeIndexNewActivity.class, bundle11, 0);
		} else if (TempData.pMoshi().equals("高频考题")) {
			application.getManagerActivity().managerStartActivityForResult(
					thisActivity, PracticeIndexNewActivity.class, bundle11, 0);
		}
	   }else{
		   // setCancelable(false) is applied to the dialog after it is shown, so the user has to
		   // pick one of the two buttons.
		   new AlertDialog.Builder(MenuSelectActivity.this.thisContext).setTitle("提示")
			.setMessage("试用版只能查看部分题目。马上充值？")
			.setPositiveButton("马上充值", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The buy button opens ChooseToBuyActivity.
					application.getManagerActivity().managerStartActivity(
							thisActivity, ChooseToBuyActivity.class, false);

				}
			}).setNegativeButton("暂时试用", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The trial button continues through shiyong with the positions copied before
					// the message was recycled.
					shiyong(ids11,msg11111,arg1,arg2);
				}
			}).show().setCancelable(false);
	   }
	   break;
   case 12:
	    // Cases 12 and 13 only toast their own number.
	    ToastUtil.show(MenuSelectActivity.this.thisContext, "12");
		break;
   case 13:
	    ToastUtil.show(MenuSelectActivity.this.thisContext, "13");
		break;
   default:
    break;
   }
  }

 };
 /**
  * Null until the first successful message 3.
  */
 private String[][] children = null; // 子项数据

 private String[] groups = null; // 分组数据

 /**
  * Open positions, with at most one entry per group and child pair, searched with isIn.
  */
 private ArrayList<ListItemOpenData> arrOpenData;

 /**
  * One entry per chapter from the last response, keyed by groupPosition and childPosition. The
  * getZhangjieData variants scan it.
  */
 private ArrayList<ZhangjieData> arrZhangjie;

 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_menu_select);
  // Created here because getChildView and handler case 1 call isIn, which walks this list without
  // a null check.
  arrOpenData = new ArrayList<ListItemOpenData>();
  mInflater = LayoutInflater.from(this);
  listView = (ExpandableListView) findViewById(R.id.expandableListView);
  indicatorGroup = (FrameLayout) findViewById(R.id.topGroup);

 }
  @Override
  public void inits() {
	  // The base setup runs first. The frequent-question mode then loads the exam list, and every
	  // other mode loads the chapter list.
	  super.inits();
	  if(TempData.pMoshi().equals("高频考题")){
			
	  GetSubjectExamList();
		
	  }else{
	  GetSubjectExerChapterList();
	  }
  }
/**
 * Runs the service call on executorService with the user id, mkid and jqm. The response comes back
 * as message 3 with the reply in obj; an exception becomes message 2 before it is rethrown.
 */
private void GetSubjectExerChapterList() {
	executorService.submit(new Runnable() {

		@Override
		public void run() {
			try {
				final Object obj = ManagerDataService.GetSubjectExerChapterList(
						thisContext, UserInfo.userId() + "", ConfigData.mkid(),
						TempData.jqm());
				// Posting to the handler and then sending a message means the parse runs in
				// handleMessage on the main thread, where the views and arrays are used.
				handler.post(new Runnable() {

					@Override
					public void run() {
						Message message = handler.obtainMessage();
						message.what = 3;
						message.obj = obj;
						handler.sendMessage(message);
					}
				});

			} catch (Exception e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Message message = handler.obtainMessage();
						message.what = 2;

						handler.sendMessage(message);
					}
				});

				throw new RuntimeException(e);
			}

		}
	});
}

/**
 * Same flow as GetSubjectExerChapterList but calls GetSubjectExamList. Both deliver to case 3, so
 * the JSON parse is shared.
 */
private void GetSubjectExamList() {
	executorService.submit(new Runnable() {

		@Override
		public void run() {
			try {
				final Object obj = ManagerDataService.GetSubjectExamList(
						thisContext, UserInfo.userId() + "", ConfigData.mkid(),
						TempData.jqm());
				handler.post(new Runnable() {

					@Override
					public void run() {
						Message message = handler.obtainMessage();
						message.what = 3;
						message.obj = obj;
						handler.sendMessage(message);
					}
				});

			} catch (Exception e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Message message = handler.obtainMessage();
						message.what = 2;

						handler.sendMessage(message);
					}
				});

				throw new RuntimeException(e);
			}

		}
	});
}

/**
 * Trial path of case 11. It does the same setup and routing as the paid branch, using the
 * positions passed in.
 */
private void shiyong(String ids11,Message msg11111,int arg1,int arg2) {
	
	 Bundle bundle11 = new Bundle();
	bundle11.putString("kid", getZhangjieData1(arg1, arg2, 2));
	ConfigData.zjId(ids11);
	TempData.kemuName(getZhangjieData3(arg1, arg2, 2));
	TempData.zhangjieName(getZhangjieData4(arg1, arg2, 2));
	if (TempData.pMoshi().equals("章节练习")) {
		if (ids11.equals("26")) {
			application.getManagerActivity().managerStartActivityForResult(
					thisActivity, PracticeVideoIndexActivity.class, bundle11, 0);
		} else {
			application.getManagerActivity().managerStartActivityForResult(
					thisActivity, PracticeIndexNewActivity.class, bundle11, 0);
		}
	} else if (TempData.pMoshi().equals("随机考场")) {
		application.getManagerActivity().managerStartActivityForResult(
				thisActivity, PracticeIndexNewActivity.class, bundle11, 0);
	} else if (TempData.pMoshi().equals("高频考题")) {
		application.getManagerActivity().managerStartActivityForResult(
				thisActivity, PracticeIndexNewActivity.class, bundle11, 0);
	}
	
}

private void abcd(){
  
 }

private void initList() {
  mAdapter = new MyExpandableListAdapter();
  // A new adapter replaces the old one on every load, and the scroll listener drives the pinned
  // header.
  listView.setAdapter(mAdapter);
  listView.setOnScrollListener(this);
  listView.setGroupIndicator(null);
  // Attaching to indicatorGroup makes this header its child 0, which onScroll rebinds through
  // getGroupView_zsq.
  mInflater.inflate(R.layout.list_group_view, indicatorGroup, true);

 }

 /**
  * Linear scan with no break, so the last matching entry wins. It returns "" when nothing matches
  * or the list is null. Selector 1 gives t1, selector 2 gives id1, and any other selector gives
  * "".
  */
 private String getZhangjieData(int gId, int cId, int t) {
  String rt = "";
  if (arrZhangjie != null) {
   for (int i = 0; i < arrZhangjie.size(); i++) {
    if (arrZhangjie.get(i).groupPosition == gId
      && arrZhangjie.get(i).childPosition == cId) {

     if (t == 1) {
      rt = arrZhangjie.get(i).t1;
     } else if (t == 2) {
      rt = arrZhangjie.get(i).id1;
     }

    }

   }
   return rt;
  }

  return rt;
 }
 /**
  * Same lookup, but selector 2 gives kid1.
  */
 private String getZhangjieData1(int gId, int cId, int t) {
	  String rt = "";
	  if (arrZhangjie != null) {
	   for (int i = 0; i < arrZhangjie.size(); i++) {
	    if (arrZhangjie.get(i).groupPosition == gId
	      && arrZhangjie.get(i).childPosition == cId) {

	     if (t == 1) {
	      rt = arrZhangjie.get(i).t1;
	     } else if (t == 2) {
	      rt = arrZhangjie.get(i).kid1;
	     }

	    }

	   }
	   return rt;
	  }

	  return rt;
	 }
 
 /**
  * Same lookup, but selector 2 gives the group's Recharge value.
  */
 private String getZhangjieData2(int gId, int cId, int t) {
	  String rt = "";
	  if (arrZhangjie != null) {
	   for (int i = 0; i < arrZhangjie.size(); i++) {
	    if (arrZhangjie.get(i).groupPosition == gId
	      && arrZhangjie.get(i).childPosition == cId) {

	     if (t == 1) {
	      rt = arrZhangjie.get(i).t1;
	     } else if (t == 2) {
	      rt = arrZhangjie.get(i).Recharge;
	     }

	    }

	   }
	   return rt;
	  }

	  return rt;
	 }
 /**
  * Same lookup, but selector 2 gives the group name.
  */
 private String getZhangjieData3(int gId, int cId, int t) {
	  String rt = "";
	  if (arrZhangjie != null) {
	   for (int i = 0; i < arrZhangjie.size(); i++) {
	    if (arrZhangjie.get(i).groupPosition == gId
	      && arrZhangjie.get(i).childPosition == cId) {

	     if (t == 1) {
	      rt = arrZhangjie.get(i).t1;
	     } else if (t == 2) {
	      rt = arrZhangjie.get(i).name;
	     }

	    }

	   }
	   return rt;
	  }

	  return rt;
	 }
 /**
  * Same lookup, where both selectors give t1, the chapter name.
  */
 private String getZhangjieData4(int gId, int cId, int t) {
	  String rt = "";
	  if (arrZhangjie != null) {
	   for (int i = 0; i < arrZhangjie.size(); i++) {
	    if (arrZhangjie.get(i).groupPosition == gId
	      && arrZhangjie.get(i).childPosition == cId) {

	     if (t == 1) {
	      rt = arrZhangjie.get(i).t1;
	     } else if (t == 2) {
	      rt = arrZhangjie.get(i).t1;
	     }

	    }

	   }
	   return rt;
	  }

	  return rt;
	 }
 /**
  * Returns the index of the first record for this position, or -1. getChildView treats -1 as not
  * open.
  */
 private int isIn(int groupPosition, int childPosition) {
  int rt = -1;
  for (int i = 0; i < arrOpenData.size(); i++) {
   if (arrOpenData.get(i).groupPosition == groupPosition
     && arrOpenData.get(i).childPosition == childPosition) {
    rt = i;
    break;
   }

  }
  return rt;
 }

 @Override
 public void onScroll(AbsListView view, int firstVisibleItem,
   int visibleItemCount, int totalItemCount) {
  ExpandableListView listView = (ExpandableListView) view;

  /**
   * 获取当前第一个可视列表项
   */
  int npos = view.pointToPosition(0, 0);
  // No row at the top edge, e.g. an empty list, so nothing is updated.
  if (npos == AdapterView.INVALID_POSITION)
   return;

  /**
   * 获取第一个可视列表项位置与状态
   */
  long pos = listView.getExpandableListPosition(npos); // npos是平的positon
  // The child index is -1 when the top row is a group header. Then its real height is measured and
  // the pinned copy is hidden, because the real header is already visible.
  int childPos = ExpandableListView.getPackedPositionChild(pos);
  int groupPos = ExpandableListView.getPackedPositionGroup(pos);
  /**
   * 当childPos为-1的时候是group
   */
  if (childPos == AdapterView.INVALID_POSITION) {
   /**
    * 获取该list的显示tag
    */
   View groupView = listView.getChildAt(npos
     - listView.getFirstVisiblePosition());

   /**
    * 获取显示标签高度,以便后面使用
    */
   indicatorGroupHeight = groupView.getHeight();

   /**
    * 隐藏标签
    */
   indicatorGroup.setVisibility(View.GONE);
  } else {
   // A chapter row is at the top, so the pinned copy stands in for its group's header.
   indicatorGroup.setVisibility(View.VISIBLE);
  }

  /**
   * 更新组信息显示,如果出现不同组，则替换第一个indicatorGroup的内容
   */
  if (indicatorGroupHeight != 0) {
   // Rebinding only when the group changes avoids refilling the header on every scroll event.
   // Child 0 of indicatorGroup is the header inflated in initList.
   if (groupPos != indicatorGroupId) {

    mAdapter.getGroupView_zsq(groupPos,
      listView.isGroupExpanded(groupPos),
      indicatorGroup.getChildAt(0), null);
    indicatorGroupId = groupPos;
    Log.e(TAG, PRE
      + "bind to new group,group position = " + groupPos);

    /**
     * 在 indicatorGroup显示的时候设定整个组的事件处理。
     */
    indicatorGroup
      .setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View v) {
        // Reads indicatorGroupId when the tap happens, so it collapses whichever group the header
        // shows at that time.
        listView.collapseGroup(indicatorGroupId);
       }
      });
   }

   if (indicatorGroupId != -1) {
    /**
     * 设置首个item显示了组标签时的处理
     */
    int showHeight = indicatorGroupHeight;
    /**
     * 首先判断第一个显示的list下面一个item是否到了显示group的位置。
     * 若没有到达,则仍然显示group,且不断更新其显示高度实现不断的判断
     */
    int nEndPos = listView.pointToPosition(0, indicatorGroupHeight);
    // If no row lies at y equal to the header height, the margin is left as it was.
    if (nEndPos != AdapterView.INVALID_POSITION) {
     int nEndGroupPos = ExpandableListView
       .getPackedPositionGroup(listView
         .getExpandableListPosition(nEndPos));
     if (nEndGroupPos != indicatorGroupId) {
      /**
       * 当位置变化时，更细该item顶端到显示group的底部剩下的可视位置
       */
      showHeight = listView.getChildAt(nEndPos -
        listView.getFirstVisiblePosition()).getTop();
      Log.e(TAG, PRE
        + "update the show part height of indicator group:"
        + showHeight);
     }

     /**
      * 注意，在更改设置
      * MarginLayoutParams类型的layout后，应该调用设置以生效
      */

     ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) indicatorGroup
       .getLayoutParams();

     // Example: with a header height of 64, if the row at y = 64 belongs to the next group and its
     // top is at 40, showHeight is 40 and topMargin is -(64 - 40) = -24, so the next header pushes
     // the pinned one up 24 pixels. For a row of the same group, showHeight stays 64 and the
     // margin is 0.
     layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
     indicatorGroup.setLayoutParams(layoutParams);
    }
   }
  }

 }

 @Override
 public void onScrollStateChanged(AbsListView view, int scrollState) {

 }

 @Override
 public boolean onCreateOptionsMenu(Menu menu) {
  // Inflate the menu; this adds items to the action bar if it is present.
  getMenuInflater().inflate(R.menu.menu_select, menu);
  // Returning false keeps the inflated menu from being shown.
  return false;
 }

 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
  // Handle action bar item clicks here. The action bar will
  // automatically handle clicks on the Home/Up button, so long
  // as you specify a parent activity in AndroidManifest.xml.
  int id = item.getItemId();

  if (id == R.id.action_settings) {
   // The settings item is consumed without any further action.
   return true;
  }

  return super.onOptionsItemSelected(item);
 }
}
