/*
 * Downloads push definitions into the settings store and turns them into ranked, displayable
 * pushes for one screen position. fetchPushInfo saves the server's JSON. getPushInfoList later
 * reads it back and parses each entry with parsePushInfo. It drops entries for other views, ids
 * recorded by disablePush, entries the view's canShow rejects and entries outside their display
 * window, then sorts the rest by notifyId, largest first. getFirstPushInfo and showFirstPush take
 * the head of that list. The stored push JSON and the disabled-id string in SettingsStore are the
 * only state shared between calls, so listing finds nothing until a fetch has stored data.
 */
package com.baidu.screenlock.core.common.pushmsg;

import android.content.Context;

import com.nd.hilauncherdev.kitset.util.LockTelephoneUtil;

import nordaria.config.SettingsStore;
import nordaria.log.ErrorLogger;
import nordaria.netparams.ApiResult;
import nordaria.api5.LockServerApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushManager2 {

	private final String logTag = PushManager2.class.getSimpleName();

	/**
	 * Position codes; every value is distinct, so PushPosition.fromType maps a code to exactly one
	 * constant.
	 */
	public final static int PUSH_POSITION_LOCKVIEW = 1;
	public final static int PUSH_POSITION_BANNER = 2;
	public final static int PUSH_POSITION_LOADING = 3;
	public final static int PUSH_POSITION_GUIDE = 4;
	public final static int PUSH_POSITION_UNLOCK = 32;
	public final static int PUSH_ANALYTICS = 160;
	public final static int PUSH_TOOLBOX = 16;
	public final static int PUSH_TOP_EXPAND_VIEW = 17;
	public final static int PUSH_LEFT_SCREEN_VIEW = 18;
	public final static int PUSH_RIGHT_SCREEN_VIEW = 19;

	public final static String INTENT_KEY_PUSH_TYPE = "intent_key_push_type";
	public final static String INTENT_KEY_PUSH_INFO = "intent_key_push_info";
	public final static String INTENT_KEY_PUSH_TIMES = "intent_key_push_times";

	public PushManager2() {
		
	}
	
	/**
	 * Ties a position code to the view that renders it; each constant holds one view instance,
	 * created when the enum loads and shared by every caller, while NONE carries no view.
	 */
	public enum PushPosition {
		LOCK_SCREEN(PUSH_POSITION_LOCKVIEW, new LockScreenView()),
		BANNER(PUSH_POSITION_BANNER, new BannerView()),
		LOADING(PUSH_POSITION_LOADING, new LoadingView()),
		LOCK_SCREEN_GUIDE(PUSH_POSITION_GUIDE, new LockScreenGuideView()),
		TOP_EXPAND_VIEW(PUSH_TOP_EXPAND_VIEW, new PulldownView()), ///拉下
		LEFT_SCREEN_VIEW(PUSH_LEFT_SCREEN_VIEW, new LeftScreenView()),
    	RIGHT_SCREEN_VIEW(PUSH_RIGHT_SCREEN_VIEW, new RightScreenView()),
    	TOOLBOX(PUSH_TOOLBOX, new ToolboxView()),
		UNLOCK(PUSH_POSITION_UNLOCK, new UnlockView()),
    	ANALYTICS(PUSH_ANALYTICS, new AnalyticsView()),
    	NONE(-1, null);
		
		int pushType;
		PushType pushView;
		
    	private PushPosition(int type, PushType view){
    		this.pushType = type;
    		this.pushView = view;
    	}
    	
    	public int getPushType(){
        	return pushType;
    	}
    	
    	public PushType getPushView(){
        	return pushView;
    	}

	    //根据type值生成相对应枚举
		public static PushPosition fromType(int type) {
		    // Linear scan over all constants: 17 yields TOP_EXPAND_VIEW, and an unlisted code such
		    // as 5 falls through to NONE.
		    for (final PushPosition ele : values()) {
		        if (type == ele.getPushType()) {
		            return ele;
		        }
		    }
		    return NONE;
		}
    
	}
	
	/*
	 * 联网获取推送数据
	 * 返回值:true-有数据更新，false-无数据
	 */
	public static boolean fetchPushInfo(Context context){
		// With no network this returns false and leaves previously stored push data untouched.
		boolean hasPush = false;
		if (!LockTelephoneUtil.isNetworkAvailable(context)) {
			return hasPush;
		}

		// A successful reply is stored even when blank, so an empty answer replaces earlier push
		// data while the method still returns false; hasPush becomes true only for non-blank text.
		ApiResult apiResult = LockServerApi.fetchSoftPackageInfo(context);
		if (apiResult.getResponse().isSuccess()) {
			String pushInfos = (String) apiResult.data;
			if (pushInfos != null && !pushInfos.trim().equals(""))
				hasPush = true;
			SettingsStore.getInstance(context).putString("SETTINGS_PUSHINOF_STORE", pushInfos);
		}

		// The news list is saved under its own setter and only when present; it never affects the
		// return value.
		apiResult = LockServerApi.fetchCleanNewsList(context);
		if (apiResult != null && apiResult.getResponse() != null
				&& apiResult.getResponse().isSuccess()) {
			if (apiResult.data != null) {
				SettingsStore.getInstance(context)
						.setPushInfos((String) apiResult.data);
			}
		}
		return hasPush;
	}
	
	/*
	 * 获取单条推送信息(排序后的第一条)
	 */
	public static PushInfo getFirstPushInfo(Context context, PushPosition position){
    	// The list is sorted by notifyId descending, so index 0 is the entry with the largest
    	// notifyId.
    	ArrayList<PushInfo> pushes = getPushInfoList(context, position);
    	
    	if(pushes!=null&&pushes.size()>0)
    		return pushes.get(0);
    	
    	return null;
	}
	
	/*
	 * 获取推送信息列表(按notifyId降序排列)
	 */
    public static ArrayList<PushInfo> getPushInfoList(Context context, PushPosition position){
    	if((SettingsStore.getInstance(context)).isPushClosed()){
    		return null;
    	}
    	if((SettingsStore.getInstance(context)).isPushTypeDisabled(position.getPushView().getName())){
    		return null;
    	}

    	String content = null;
		// The stored text must be a JSON object whose "PushInfos" member is itself a JSON array in
		// text form. If that member is missing, optString gives "", which the JSONArray
		// constructor rejects, so pushes stays null.
		String pushInfoStoke = (SettingsStore.getInstance(context)).getString("SETTINGS_PUSHINOF_STORE", "");
		if (null != pushInfoStoke && !pushInfoStoke.trim().equals("")) {
			JSONObject pushInfo;
			try {
				pushInfo = new JSONObject(pushInfoStoke);
				if (null != pushInfo) {
					content = pushInfo.optString("PushInfos");
				}
			} catch (JSONException e) {
				ErrorLogger.logError(e);
			}

		}
		
		ArrayList<PushInfo> pushes = null;
    	if(content!=null){
           PushType view = position.getPushView();

           if(view!=null){
        	   try {
				  JSONArray jsonArray = new JSONArray(content);

				  // An empty array returns null rather than an empty list.
				  if(jsonArray==null||jsonArray.length()==0){
					  return null;
				  }

				  // 全部解析成功后才作为结果返回
				  ArrayList<PushInfo> found = new ArrayList<PushInfo>();

				  for(int i=0;i<jsonArray.length();i++){
					  // getJSONObject throws for an element that is not an object, and that aborts
					  // the loop, so one such element discards the whole result.
					  JSONObject jsonObject=jsonArray.getJSONObject(i);

					  if(jsonObject == null){
						  continue;
					  }
					  String json=jsonObject.toString();

					  // parsePushInfo returns null for entries aimed at another view, so only this
					  // view's entries go on.
					  PushInfo pushInfo = parsePushInfo(json, view.getName());

					  if(pushInfo == null){
						  continue;
					  }

					  // Skips ids that disablePush has recorded.
					  if(isPushDisabled(context, pushInfo.getPushId())){
						  continue;
					  }

					  pushInfo.setPushId("" + pushInfo.getPushId());

					  // An entry is kept only when the view accepts it and isPushInfoValid returns
					  // false, meaning it is inside its display window or has none.
					  if(view.canShow(context, pushInfo)&&!isPushInfoValid(pushInfo)){
						  found.add(pushInfo);
					  }
				  }
				
				if(found!=null&&found.size()>0){
                      // Sorts by notifyId, largest first: notifyIds 3, 7, 5 become 7, 5, 3, and
                      // equal ids keep their array order because Collections.sort is stable.
                      Collections.sort(found, new Comparator(){
						@Override
						public int compare(Object lhs, Object rhs) {
							return comparePushInfo((PushInfo)lhs, (PushInfo)rhs);
						}
						
						public int comparePushInfo(PushInfo p1, PushInfo p2){
							int result = 0;
							
							if(p1==null||p2==null)
								return 0;
							
							if(p1.getNotifyId()>p2.getNotifyId())
								result = -1;
							else if(p1.getNotifyId()<p2.getNotifyId())
								result = 1;
							
							return result;
						}
                      });
				}
				pushes = found;
				
			   } catch (JSONException e) {
				   ErrorLogger.logError(e);
			   }
           }
    	}
    	
    	return pushes;
    }
    
    /**
     * Returns true only when a push was found and showPush returned normally; any exception,
     * including the one from NONE's missing view, is logged and yields false.
     */
    public static boolean showFirstPush(Context context, PushPosition position){
    	try{
    		if(position!=null){
    			PushInfo pushInfo = getFirstPushInfo(context, position);
    			
    			if(pushInfo!=null){
					position.getPushView().showPush(context, pushInfo);

    				return true;
    			}
    		}
    	}catch(Exception e){
    		ErrorLogger.logError(e);
    	}
    	
    	return false;
    }
    

    /**
     * Top-level fields come from the entry itself and the rest from "action", which holds a JSON
     * object encoded as a string; a missing or non-object action throws, and the method returns
     * null. Absent string fields become "" and absent numbers 0, so a missing pushId is stored as
     * "0". The result is returned only when the trimmed pushPos equals view, so " Pulldown "
     * matches "Pulldown".
     */
    public static PushInfo parsePushInfo(String json, String view){
    	JSONObject push = null;
    	PushInfo pushInfo = null;
		String action;

    	if(json==null||view==null)
    		return null;
    	
    	try {
			push = new JSONObject(json);
			
			pushInfo = new PushInfo();
			action = push.optString("action");
			JSONObject actionObj = new JSONObject(action);
			
			pushInfo.setPushPos(push.optString("pushPos"));// 推送消息类型
			pushInfo.setPushId(push.optInt("pushId")+"");// 推送信息的id值
			pushInfo.setTitle(push.optString("title"));
			pushInfo.setContent(push.optString("content"));
			pushInfo.setIcon(push.optString("icon"));
			pushInfo.setCustom(push.optString("custom"));
			
			pushInfo.setDisplayDate(actionObj.optString("DisplayDate"));
			pushInfo.setShow(actionObj.optInt("IsShow"));
			pushInfo.setType(actionObj.optString("Type"));
			pushInfo.setPostUrl(actionObj.optString("PostUrl"));
			pushInfo.setPackageName(actionObj.optString("PackageName"));
			pushInfo.setClassName(actionObj.optString("ClassName"));
			pushInfo.setDownloadName(actionObj.optString("DownloadName"));
			pushInfo.setDownloadIcon(actionObj.optString("DownloadIcon"));
			
			pushInfo.setThemeId(actionObj.optString("ThemeId"));
			pushInfo.setThemeType(actionObj.optInt("ThemeType"));
			pushInfo.setVersionCode(actionObj.optInt("VersionCode"));
			pushInfo.setClickCount(actionObj.optInt("ClickCount", 0));

			pushInfo.setDefaultType(actionObj.optString("DefaultType"));
			pushInfo.setDefaultPostUrl(actionObj.optString("DefaultPostUrl"));
			pushInfo.setDefaultPackageName(actionObj.optString("DefaultPackageName"));
			pushInfo.setDefaultClassName(actionObj.optString("DefaultClassName"));

			pushInfo.setDefaultDownloadName(actionObj.optString("DefaultDownloadName"));
			pushInfo.setDefaultDownloadIcon(actionObj.optString("DefaultDownloadIcon"));

			pushInfo.setApkActiveDownPackageName(actionObj.optString("ApkActiveDownPackageName"));
			pushInfo.setApkActiveDownUrl(actionObj.optString("ApkActiveDownUrl"));
			pushInfo.setApkActiveOpenHttpUrl(actionObj.optString("ApkActiveOpenHttpUrl"));
			pushInfo.setApkActiveApkDownTitle(actionObj.optString("ApkActiveApkDownTitle"));
			pushInfo.setApkActiveApkDownContent(actionObj.optString("ApkActiveApkDownContent"));
			pushInfo.setApkActiveApkDownName(actionObj.optString("ApkActiveApkDownName"));
			pushInfo.setApkActiveApkDownIcon(actionObj.optString("ApkActiveApkDownIcon"));

			// setIconList is called only for a non-empty IconList.
			JSONArray arr = actionObj.optJSONArray("IconList");
			if (arr != null && arr.length() > 0) {
				String[] iconurls = new String[arr.length()];
				for (int i = 0; i < arr.length(); i++) {
					iconurls[i] = arr.optString(i);
				}
				pushInfo.setIconList(iconurls);
			}

			String pushPos = pushInfo.getPushPos();
			if (pushPos != null && pushPos.trim().equals(view)) {
				return pushInfo;
			} else {
				return null;
			}
		} catch (JSONException e) {
			ErrorLogger.logError(e);
			return null;
		}
  
    }
    
    /*
     * 返回true表示不在展示时间段内(或展示时间格式无效)
     */
    public static boolean isPushInfoValid(PushInfo pushInfo){
    	// displayDate is "start/end" in yyyy-MM-dd HH:mm:ss, and either side may be empty; a blank
    	// value means no window and returns false. Because split drops trailing empty strings,
    	// "start/" yields one part and only the start bound is checked, while "/end" checks only
    	// the end; three or more parts return true.
    	String displayDate = pushInfo.getDisplayDate();
    	
    	if(displayDate == null||displayDate.trim().equals("")){
    		return false;
    	}
    	
    	String[] datetime = displayDate.split("/");
    	
    	if(datetime == null || (datetime.length!=2&&datetime.length!=1)){
    		return true;
    	}
    	
    	String startDate = datetime[0];
    	String endDate = (datetime.length<2)?null:datetime[1];
    	Date startdate = null;
    	Date enddate = null;
    	Date curr = null;
    	// A new formatter is made on each call and uses the default time zone. parse(String)
    	// ignores text after a valid timestamp, and a bound that fails to parse makes the method
    	// return true.
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        
		try {    
			curr = new Date();  
			
			startdate = ((startDate!=null&&(!startDate.equals(""))) ? dateFormat.parse(startDate):null);
			enddate = ((endDate!=null&&(!endDate.equals(""))) ? dateFormat.parse(endDate):null);
			
           
			if(startdate!=null&&startdate.compareTo(curr)>0) {	//未到发布时间			
				return true;
			}
           
			if(enddate!=null&&enddate.compareTo(curr)<0){		//超过最晚发布时间
				return true;
			}
           
		} catch (ParseException e) {
			ErrorLogger.logError(e);
			return true;
		}
		
		return false;
    }
    
    /**
     * Looks for "id_<pushId>;" in the list built by disablePush; a null id is never reported as
     * disabled.
     */
    private static boolean isPushDisabled(Context context, String pushId){
    	boolean disabled = false;
    	
    	if(pushId!=null){
    		pushId = "id_"+pushId+";";
    		disabled = (SettingsStore.getInstance(context)).getString("SETTINGS_DISABLE_PUSH_ID","").contains(pushId);
    	}

    	return disabled;
    }
    
    /**
     * Records the id only when priority is non-negative, appending "id_<id>;": a stored "id_4;"
     * plus id 9 becomes "id_4;id_9;", and repeat calls append the same id again.
     */
    public static void disablePush(Context context, PushInfo pushInfo){
    	if(pushInfo!=null&&pushInfo.getPriority()>=0){
    		String pushId = "id_" + pushInfo.getPushId();
    		pushId = (SettingsStore.getInstance(context).getString("SETTINGS_DISABLE_PUSH_ID","")+pushId)+";";
    		(SettingsStore.getInstance(context)).putString("SETTINGS_DISABLE_PUSH_ID", pushId);
    	}
    }
}
