/*
 * Wraps the app's follow, upvote, report, video, message and membership server calls as static
 * methods that run their HTTP request on the caller's thread. Each method builds a small JSON
 * body, passes it to either the Po or the Pandahome header helper, and posts it through
 * HttpRequest. The reply becomes a boolean, a ListResult or a Response2. List methods let
 * mergePageInfo supply both the success check and the content string, and parse items only when
 * that status is success. Many parsers record a parse failure by setting error code 8800 on the
 * page info. Paged callers keep one PageInfo across calls, which several list methods update in
 * place with the total count and the next page number.
 */
package nordaria.social;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.TopicInfo;
import com.dalneno.corelib.bean.VideoDetail;
import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.goldcoin.GoldCoinTasks;
import com.dalneno.videopaper.message.UnreadMessageCount;

import nordaria.api4.ResourceJsonParser;
import nordaria.api4.RetryTask;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.common.ServerUrls;
import nordaria.core2.HttpRequest;
import nordaria.core2.HttpResponse;
import nordaria.core2.ListResult;
import nordaria.core2.PageInfo;
import nordaria.core2.Response2;
import nordaria.model6.FileStat;
import nordaria.model6.MessageInfo;
import nordaria.model6.MessageInfo.MentionedUser;
import nordaria.model6.ResourceInfo;
import nordaria.model6.TransferStats;
import nordaria.model6.UserInfo;
import nordaria.model6.UserRelation;
import nordaria.event.EventBus;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社交网络相关接口
 */
public class SocialApi {

    public static final int TYPE_VIDEO_LIST_PRIVATE = 6; // 独家视频列表
    
    /**
     * The report type constants are sent as resourcetype by postReport; reportUser, reportVideo
     * and reportComment each pass one of them.
     */
    public static final int TYPE_REPORT_USER = 4;
    public static final int TYPE_REPORT_VEDIO = 16;
    public static final int TYPE_REPORT_COMMENT = 8;
    public static final int TYPE_REPORT_REPLY = 8;
    

	/**
	 * Sent as the action field by postObjectAction, so the same pair serves both follow and
	 * unfollow.
	 */
	public static final int ACTION_ADD = 1;
	public static final int ACTION_REMOVE = 2;

	/**
	 * Sent as the type field by fetchUserList to choose which follow list is returned.
	 */
	public static final int TYPE_LIST_FOLLOW = 1; // 获取关注列表
	public static final int TYPE_LIST_BE_CONCERNED = 2; // 获取被关注列表

	// 业务相关API
	private static final String BUSINESS_ACTION_URL = ServerUrls
			.getPoBaseUrl() + "action/businessaction/";
	private static final String OTHER_ACTION_URL = ServerUrls.getPoBaseUrl()
			+ "action/otheraction/";
	/**
	 * The theme and user-info bases come from the Pandahome base URL and their calls use
	 * addPandahomeHeaders, while the business base uses the Po base URL and addPoHeaders; each
	 * endpoint appends a numeric action code to its base.
	 */
	private static final String THEME_ACTION_URL = ServerUrls
			.getPandahomeBaseUrl() + "action.ashx/themeaction/";
	private static final String USER_INFO_ACTION_URL = ServerUrls
			.getPandahomeBaseUrl() + "action.ashx/userinfoaction/";
	private static final String SOCIAL_ACTION_URL = ServerUrls.getPandahomeBaseUrl() + "action.ashx/socialaction/";

	/**
	 * Sent as the action field of the 1025 request built in postUpvoteAction.
	 */
	public static final int TYPE_ADD_ISPRAISE = 1;
	public static final int TYPE_CANCEL_ISPRAISE = 2;


	/* 关注相关接口 XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX */

	/**
	 * 关注用户.
	 * 
	 * @param context
	 * @return 是否成功关注
	 */
	public static boolean followUser(Context context, final String uid) {
		// The follow request runs on the calling thread; only the event and reward prompt move to
		// the main thread, and they run only when the server reports success.
		boolean result = postFollowAction(context, uid, ACTION_ADD);
		if (result) {
			AppGlobals.runOnMainThread(new Runnable() {
				
				@Override
				public void run() {
					Bundle args = new Bundle();
					// The followed uid travels in the bundle under the uid key.
					args.putString("uid", uid);
					EventBus.getInstance().post("event_follower", args);
					// Shows the invite reward with a fixed code and the followed uid, on whatever
					// activity AppGlobals reports as being in the foreground.
					GoldCoinTasks.showInviteRewardWithCode(AppGlobals.getForegroundActivity(), "20000009",
							uid);
				}
			});

		}
		return result;
	}

	/**
	 * 取消关注用户
	 * 
	 * @param context
	 * @return 是否成功取消关注
	 */
	public static boolean unfollowUser(Context context, final String uid) {
		// Unfollowing posts event_destroy with the same uid bundle but, unlike followUser, shows
		// no reward prompt.
		boolean result = postFollowAction(context, uid, ACTION_REMOVE);
		if (result) {
			AppGlobals.runOnMainThread(new Runnable() {
				
				@Override
				public void run() {
					Bundle args = new Bundle();
					args.putString("uid", uid);
					EventBus.getInstance().post("event_destroy", args);
				}
			});
		}
		return result;
	}

	// type=1增加，2删除，objectid是目标uid
	private static boolean postFollowAction(Context context,
			String followedUid, int type) {
		// Follow actions always use object type 2, with the followed uid sent as objectid and
		// ACTION_ADD or ACTION_REMOVE as action.
		return postObjectAction(context, followedUid, type, 2);
	}

	/**
	 * Sends the logged-in uid, the target id, the action and the object type to action 1009, and
	 * returns true only for a non-null reply whose status is success.
	 */
	private static boolean postObjectAction(Context context,
			String objectId, int action, int objectType) {
		boolean ret = false;
		// A null or empty id returns false before any request is made, so followUser and
		// unfollowUser post no event.
		if(TextUtils.isEmpty(objectId)){
			return ret;
		}
		String json = "";
		JSONObject data = new JSONObject();
		// If building the JSON throws, json stays empty and the request below still goes out with
		// that empty body.
		try {
			data.put("uid", LoginManager.getInstance().getLocalUid(context));
			data.put("objectid", objectId);
			data.put("action", action);
			data.put("objecttype", objectType);
			json = data.toString();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// The body string is handed to addPoHeaders before it is sent, so any change to data has
		// to happen above this line.
		RequestHeaders.addPoHeaders(params, json);
		String url = BUSINESS_ACTION_URL + "1009";
		HttpRequest request = new HttpRequest(url);
		HttpResponse result = request.execute(params, json);
		// A null reply counts as failure, the same as a server-side error status.
		ret = result != null && result.isSuccess();
		return ret;
	}

	/**
	 * 举报用户
	 * 
	 * @param context
	 * @param uid
	 * @param reason
	 * @return
	 */
	public static boolean reportUser(Context context, String uid, String reason) {
		// Both uid and reason must be non-empty; otherwise postReport returns false without
		// sending a request.
		return postReport(context, uid, reason, TYPE_REPORT_USER);
	}

	/**
	 * 举报视频
	 * 
	 * @param context
	 * @param videoId
	 * @param reason
	 * @return
	 */
	public static boolean reportVideo(Context context, String videoId,
			String reason) {
		return postReport(context, videoId, reason, TYPE_REPORT_VEDIO);
	}

	/**
	 * 举报评论
	 * 
	 * @param context
	 * @param commentId
	 * @param reason
	 * @return
	 */
	public static boolean reportComment(Context context, String commentId,
			String reason) {
		// Comments are reported with TYPE_REPORT_COMMENT as the resource type.
		return postReport(context, commentId, reason, TYPE_REPORT_COMMENT);
	}

	/* 关注列表相关接口 XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX */

	/**
	 * 获取关注列表
	 * 
	 * @param context
	 * @param uid
	 *            用户id，为0时取当前登录用户
	 * @param pageInfo
	 * @return
	 */
	public static ListResult<UserInfo> listFollowing(Context context, long uid,
			PageInfo pageInfo) {

		// A uid of 0 is replaced inside fetchUserList by the logged-in user's uid.
		return fetchUserList(context, uid, pageInfo, TYPE_LIST_FOLLOW);
	}

	/**
	 * 获取被关注列表
	 * 
	 * @param context
	 * @param uid
	 *            用户id，为0时取当前登录用户
	 * @param pageInfo
	 * @return
	 */
	public static ListResult<UserInfo> listFollowers(Context context, long uid,
			PageInfo pageInfo) {

		return fetchUserList(context, uid, pageInfo, TYPE_LIST_BE_CONCERNED);
	}

	/**
	 * Shared by listFollowing and listFollowers; the type argument picks the list, and the
	 * caller's PageInfo both drives and records the paging.
	 */
	private static ListResult<UserInfo> fetchUserList(Context context,
			long otherUid, PageInfo page, int type) {
		String json = "";
		JSONObject data = new JSONObject();
		try {
			// Substituting the local uid lets callers pass 0 for their own list, while myuid is
			// always the logged-in user whatever otherUid is.
			if (otherUid == 0) {
				otherUid = LoginManager.getInstance().getLocalUid(context);
			}
			data.put("myuid", LoginManager.getInstance().getLocalUid(context));
			data.put("otheruid", otherUid);
			data.put("type", type);
			data.put("datatype", 0);
			// The server takes an inclusive index range built from a 1-based page number: page 3
			// with size 20 sends idxbegin 40 and idxend 59, so currentPageNum has to start at 1.
			data.put("idxbegin", (page.currentPageNum - 1) * page.pageSize);
			data.put("idxend", (page.currentPageNum) * page.pageSize - 1);
			json = data.toString();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		RequestHeaders.addPoHeaders(params, json);
		String url = BUSINESS_ACTION_URL + "1008";
		HttpRequest request = new HttpRequest(url);
		HttpResponse result = request.execute(params, json);

		ListResult<UserInfo> list = new ListResult<UserInfo>();

		if (result != null) {
			// When the reply status is not success, the list is returned empty but carries that
			// status in its page info.
			list.mergePageInfo(result);
			if (list.getPageInfo().isSuccess()) {
				String content = list.getPageInfo().getContent();
				try {
					JSONObject jsonObject = new JSONObject(content);
					int count = jsonObject.optInt("count");
					// The total count is stored and the page advanced before the items are read,
					// so a failure inside the loop still leaves the page advanced.
					page.totalRecordNums = count;
					page.currentPageNum++;

					JSONArray array = jsonObject.optJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						jsonObject = array.getJSONObject(i);
						UserInfo info = new UserInfo();
						info.uid = jsonObject.optLong("uid");
						info.nickname = jsonObject.optString("nickname");
						info.faceIcon = jsonObject.optString("faceicon");
						info.signature = jsonObject.optString("signature");
						info.following = jsonObject.optInt("following");
						info.sex = jsonObject.optInt("sex");
						// 是否是我订阅的用户
						info.subscribed = jsonObject.optBoolean("issubscribe");
						// Entries with uid 0 or no nickname are dropped, so a page can hold fewer
						// items than pageSize while the index range still moves by a full page.
						if (info.uid != 0
								&& !TextUtils.isEmpty(info.nickname)) {
							// 没有uid和昵称的用户过滤掉
							list.items.add(info);
						}
					}
				} catch (Exception e) {
					// An exception while parsing sets error code 8800 on the page info; items
					// added before the failure stay in the list.
					list.getPageInfo().setErrorCode(8800);
					ErrorLogger.logError(e);
				}
			}
		}
		return list;
	}
	
	/* 点赞相关接口 XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX */
	
	/**
	 * 作品赞
	 */
	public static boolean upvoteVideo(Context context, final String videoId) {
		// On success, event_upvote is posted on the main thread with the video id under the
		// videoid key.
		boolean ret = postUpvoteAction(context, videoId, TYPE_ADD_ISPRAISE);
		if (ret) {
			// 通知点赞事件
			AppGlobals.runOnMainThread(new Runnable() {
				
				@Override
				public void run() {
					Bundle args = new Bundle();
					args.putString("videoid", videoId);
					EventBus.getInstance().post("event_upvote",
							args);
				}
			});
		}
		return ret;
	}

	/**
	 * 取消作品赞
	 */
	public static boolean cancelUpvoteVideo(Context context, final String videoId) {
		// Same path as upvoteVideo; a true result posts event_unupvote instead.
		boolean ret = postUpvoteAction(context, videoId, TYPE_CANCEL_ISPRAISE);
		if (ret) {
			// 发送取消点赞消息
			AppGlobals.runOnMainThread(new Runnable() {
				
				@Override
				public void run() {
					Bundle args = new Bundle();
					args.putString("videoid", videoId);
					EventBus.getInstance().post("event_unupvote",
							args);
				}
			});
		}
		return ret;
	}
	
	/**
	 * 点赞和取消点赞统一接口
	 */
	private static boolean postUpvoteAction(Context context, String videoId,
			int type) {
		boolean ret = false;
		// A null or empty video id returns false with no request, so no event is posted.
		if(TextUtils.isEmpty(videoId)){
			return ret;
		}
		String json = "";
		JSONObject data = new JSONObject();
		try {
			data.put("uid", LoginManager.getInstance().getLocalUid(context));
			// The video id travels as poid, and the action is TYPE_ADD_ISPRAISE or
			// TYPE_CANCEL_ISPRAISE.
			data.put("poid", videoId);
			data.put("action", type);
			json = data.toString();

		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		RequestHeaders.addPoHeaders(params, json);
		String url = BUSINESS_ACTION_URL + "1025";
		HttpRequest request = new HttpRequest(url);
		HttpResponse result = request.execute(params, json);
		// Both a success status and server error 1025002 yield true, and in both cases upvoteVideo
		// and cancelUpvoteVideo go on to post their events.
		if (result != null && result.isSuccess()) {
			ret = true;
		} else if (result != null && result.getErrorCode() == 1025002) {
			// 该错误码同样视为成功
			ret = true;
		}
		return ret;

	}
	
	/**
	 * 获取用户是否点赞
	 * @param context
	 * @param reidList
	 * @return 每个记录id对应的FileStat, FileStat的totalBytes字段为记录id,finished字段代表我是否点过赞。
	 */
	public static ListResult<FileStat> fetchUpvoteStatus(Context context, List<String> reidList) {
		// A null or empty id list returns null rather than an empty result, so callers have to
		// check for null.
		if (reidList == null || reidList.size() == 0) {
			return null;
		}
		String json = "";
		JSONObject data = new JSONObject();
		try {
			data.put("myuid", LoginManager.getInstance().getLocalUid(context));
			// Ids are joined with a trailing comma: ["7", "9"] becomes "7,9,".
			StringBuffer sb = new StringBuffer();
			for (String s : reidList) {
				sb.append(s + ",");
			}
			data.put("porecordids", sb.toString());

			json = data.toString();

		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		RequestHeaders.addPoHeaders(params, json);
		String url = BUSINESS_ACTION_URL + "1051";
		HttpRequest request = new HttpRequest(url);
		HttpResponse result = request.execute(params, json);
		
		ListResult<FileStat> list = new ListResult<FileStat>();
		
		if (result != null) {
			list.mergePageInfo(result);
			if (list.getPageInfo().isSuccess()) {
				String content = list.getPageInfo().getContent();
				try {
					JSONObject jsonObject = new JSONObject(content);
					// If upvotelist is absent, optJSONArray gives null, the loop throws, and the
					// catch below sets 8800.
					JSONArray array = jsonObject.optJSONArray("upvotelist");
					for(int i = 0; i < array.length(); i++){
						jsonObject = array.getJSONObject(i);
						FileStat stat = new FileStat();
						// Entries whose porecordid is missing or 0 are skipped; only an ifupvote
						// of exactly 1 counts as upvoted, and any other value gives false.
						stat.totalBytes = jsonObject.optLong("porecordid");
						if(stat.totalBytes != 0){
							if (jsonObject.optInt("ifupvote")==1) {
								stat.finished = true;
							} else {
								stat.finished = false;
							}
							list.items.add(stat);
						}
					}
				} catch (Exception e) {
					list.getPageInfo().setErrorCode(8800);
					ErrorLogger.logError(e);
				}
			}
		}
		return list;
	}
	
	/**
	 * 举报和投诉统一接口
	 */
	private static boolean postReport(Context context, String id, String detail, int type){
		boolean ret = false;
		// Both id and reason must be non-empty; otherwise no request is sent and false is
		// returned.
		if(TextUtils.isEmpty(id) || TextUtils.isEmpty(detail)){
			return ret;
		}
		String json = "";
		JSONObject data = new JSONObject();
		try {
			data.put("uid", LoginManager.getInstance().getLocalUid(context));
			data.put("resourceid", id);
			// The type is one of the TYPE_REPORT_* constants and is sent as resourcetype,
			// alongside the free-text reason.
			data.put("resourcetype", type);
			data.put("reason",detail);
			json = data.toString();

		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		RequestHeaders.addPoHeaders(params, json);
		String url = BUSINESS_ACTION_URL + "1026";
		HttpRequest request = new HttpRequest(url);
		HttpResponse result = request.execute(params, json);
		if (result != null && result.isSuccess()) {
			ret = true;
		}
		return ret;
	}
	

	
	/**
	 * 获取我自己的资源ID
	 * @param context
	 * @param pageInfo
	 * @return
	 */
	public static ListResult<Long> listMyResourceIds(Context context, PageInfo pageInfo){
		// Passing uid 0 makes listResourceIds leave the uid field out of the request.
		return listResourceIds(context, pageInfo, 0);
	}

	/**
	 * 获取别人发布的所有资源ID列表
	 * 
	 * @param context
	 * @param pageInfo
	 * @param uid
	 *            根据UID获取
	 * @return
	 */
	public static ListResult<Long> listResourceIds(Context context, PageInfo pageInfo,
			long uid) {
		// A null PageInfo returns null without a request.
		if(pageInfo == null){
			return null;
		}
		String json = "";
		JSONObject data = new JSONObject();
		try {
			if(uid != 0){
				data.put("uid", uid);
			}
			// Uses the same inclusive range as fetchUserList: page 1 with size 30 asks for indexes
			// 0 to 29.
			data.put("idxbegin", (pageInfo.currentPageNum - 1) * pageInfo.pageSize);
			data.put("idxend", (pageInfo.currentPageNum) * pageInfo.pageSize - 1);
			json = data.toString();

		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		RequestHeaders.addPoHeaders(params, json);
		String url = BUSINESS_ACTION_URL + "1074";
		HttpRequest request = new HttpRequest(url);
		HttpResponse result = request.execute(params, json);

		ListResult<Long> list = new ListResult<Long>();

		if (result != null) {
			list.mergePageInfo(result);
			if (list.getPageInfo().isSuccess()) {
				String content = list.getPageInfo().getContent();
				try {
					JSONObject jsonObject = new JSONObject(content);
					int count = jsonObject.optInt("count");
					pageInfo.totalRecordNums = count;
					

					JSONArray array = jsonObject.optJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						jsonObject = array.getJSONObject(i);						
						long id = 0;
						// getLong throws when resid is missing, which sends the rest of the page
						// to the catch.
						id = jsonObject.getLong("resid");
						list.items.add(id);
					}
					// Unlike fetchUserList, the page advances only after every entry has parsed,
					// so a failed page can be requested again with the same PageInfo.
					pageInfo.currentPageNum++;
				} catch (Exception e) {
					list.getPageInfo().setErrorCode(8800);
					ErrorLogger.logError(e);
				}
			}
		}
		return list;
	}
	
	
	/**
	 * The TYPE_VIDEO_STATUS_* values are sent as ResStatus: listVideosByStatus filters on them,
	 * updateVideoStatus writes them, and listVideosByIds keeps only items whose status equals
	 * TYPE_VIDEO_STATUS_PUBLIC.
	 */
	public static final int TYPE_VIDEO_STATUS_PRIVATE = 6;
	public static final int TYPE_VIDEO_LIST_PUBLIC = 1;
	public static final int TYPE_VIDEO_STATUS_PUBLIC = 1;
	public static final int TYPE_VIDEO_STATUS_DELETE = -1;

	/**
	 * 获取我的独家视频列表
	 * 
	 * @param context
	 * @param pageInfo
	 * @return
	 */
	public static ListResult<VideoDetail> listPrivateVideos(Context context,
			PageInfo pageInfo) {
		return listVideosByStatus(context, pageInfo, TYPE_VIDEO_STATUS_PRIVATE);
	}
	
	/**
	 * 获取我的视频列表（不按状态过滤）
	 * 
	 * @param context
	 * @param pageInfo
	 * @return
	 */
	public static ListResult<VideoDetail> listPublicVideos(Context context,
			PageInfo pageInfo) {
		// Status 0 is never sent, since listVideosByStatus adds ResStatus only for positive
		// values, so this list has no status filter.
		return listVideosByStatus(context, pageInfo, 0);
	}
	
	/**
	 * Pages through the logged-in user's videos on action 4074, optionally filtered by status, and
	 * writes the count and next page into the caller's PageInfo.
	 */
	private static ListResult<VideoDetail> listVideosByStatus(Context context,
			PageInfo pageInfo, int resStatus) {
		String json = "";
		JSONObject data = new JSONObject();
		try {
			if(resStatus > 0){
				data.put("ResStatus", resStatus);
			}
			// This endpoint takes the page number itself as PageIndex, not an index range.
			data.put("PageIndex", pageInfo.currentPageNum);
			data.put("PageSize", pageInfo.pageSize);
			json = data.toString();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		RequestHeaders.addPandahomeHeaders(params, json);
		String url = THEME_ACTION_URL + "4074";
		HttpRequest request = new HttpRequest(url);
		HttpResponse result = request.execute(params, json);

		ListResult<VideoDetail> list = new ListResult<VideoDetail>();

		if (result != null) {
			list.mergePageInfo(result);
			if (list.getPageInfo().isSuccess()) {
				String content = list.getPageInfo().getContent();
				try {
					JSONObject jsonObject = new JSONObject(content);
					int count = jsonObject.optInt("RecordCount");
					pageInfo.totalRecordNums = count;
					// As in fetchUserList, the page is advanced before the items are parsed.
					pageInfo.currentPageNum++;

					JSONArray array = jsonObject.optJSONArray("ResList");
					for (int i = 0; i < array.length(); i++) {
						jsonObject = array.getJSONObject(i);
						// parseVideo fills the shared fields, and AppConfig.decryptUrls decides
						// whether the download URL is decrypted.
						VideoDetail info = parseVideo(jsonObject, AppConfig.decryptUrls);
						// Each item gets the logged-in uid in updateTime, and the version, name
						// and type of LoginManager's user info in language, region and likeCount;
						// this overwrites the region that parseVideo took from NickName.
						info.updateTime = LoginManager.getInstance()
								.getLocalUid(context);
						nordaria.resource.ResourceInfo userInfo = LoginManager.getInstance().getUserInfo();
						info.language = userInfo.version;
						info.region = userInfo.name;
						info.likeCount = userInfo.type;
						list.items.add(info);
					}
				} catch (Exception e) {
					list.getPageInfo().setErrorCode(8800);
					ErrorLogger.logError(e);
				}
			}
		}
		return list;
	}

	/**
	 * 获取指定用户的视频列表
	 * 
	 * @param context
	 * @param uid
	 *            用户id
	 * @param pageInfo
	 * @return
	 */
	public static ListResult<VideoDetail> listAuthorVideos(Context context,
			String uid, PageInfo pageInfo) {
		return listVideosByAuthors(context, uid, null, pageInfo);
	}
	
	/**
	 * 获取指定用户的视频列表
	 * 
	 * @param context
	 * @param uid
	 *            用户id 单个用户获取则将参数传入
	 * @param uids
	 *            用户uid列表 多个用户获取则将参数传入
	 * @param pageInfo
	 * @return
	 */
	public static ListResult<VideoDetail> listVideosByAuthors(Context context,
			String uid, String uids, PageInfo pageInfo) {
		// At least one of uid or uids must be non-empty, or null is returned; when both are given,
		// only uid is sent as AuthorUid.
		if(TextUtils.isEmpty(uid) && TextUtils.isEmpty(uids)){
			return null;
		}
		String json = "";
		JSONObject data = new JSONObject();
		try {
			if(!TextUtils.isEmpty(uid)){
				data.put("AuthorUid", uid);
			}else if(!TextUtils.isEmpty(uids)){
				data.put("AuthorUids", uids);
			}
			data.put("PageIndex", pageInfo.currentPageNum);
			data.put("PageSize", pageInfo.pageSize);
			json = data.toString();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		RequestHeaders.addPandahomeHeaders(params, json);
		String url = THEME_ACTION_URL + "4075";
		HttpRequest request = new HttpRequest(url);
		HttpResponse result = request.execute(params, json);

		ListResult<VideoDetail> list = new ListResult<VideoDetail>();

		if (result != null) {
			list.mergePageInfo(result);
			if (list.getPageInfo().isSuccess()) {
				String content = list.getPageInfo().getContent();
				try {
					JSONObject jsonObject = new JSONObject(content);
					int count = jsonObject.optInt("RecordCount");
					pageInfo.totalRecordNums = count;
					pageInfo.currentPageNum++;

					JSONArray array = jsonObject.optJSONArray("ResList");
					for (int i = 0; i < array.length(); i++) {
						jsonObject = array.getJSONObject(i);
						// Items are kept exactly as parseVideo returns them, without the per-user
						// overwrites that listVideosByStatus applies.
						VideoDetail info = parseVideo(jsonObject, AppConfig.decryptUrls);
						list.items.add(info);
					}
				} catch (Exception e) {
					list.getPageInfo().setErrorCode(8800);
					ErrorLogger.logError(e);
				}
			}
		}
		return list;
	}

	/**
	 * Maps one ResList entry onto VideoDetail fields whose names do not follow the JSON keys; the
	 * assignments below are the mapping every list method relies on, so changing a target field
	 * changes what all callers read. Missing keys give empty strings or 0 through the opt getters.
	 */
	private static VideoDetail parseVideo(JSONObject jsonObject, boolean needDecrypt) {
		VideoDetail info = new VideoDetail();
		info.thumbUrl = jsonObject.optString("IconUrlNotCut");
		// IconUrlNotCut is preferred; an empty value or the literal text "null" falls back to
		// IconUrl.
		if(TextUtils.isEmpty(info.thumbUrl) || "null".equals(info.thumbUrl)){
			info.thumbUrl = jsonObject.optString("IconUrl");
		}
		// The title is filled through the same fallback from the two icon keys.
		info.title = jsonObject.optString("IconUrlNotCut");
		if(TextUtils.isEmpty(info.title) || "null".equals(info.title)){
			info.title = jsonObject.optString("IconUrl");
		}
		
		String urls = jsonObject.optString("PreviewUrl");
		// PreviewUrl is split on the pipe: "a.jpg|b.webp" puts "a.jpg" in description and "b.webp"
		// in md5, a value without a pipe fills only description, and an empty value leaves
		// description empty.
		String[] vs = urls.split("\\|");
		if(vs.length >= 1){
			info.description = vs[0];
		}
		if(vs.length >= 2){
			info.md5 = vs[1];
		}
		
		info.videoUrl = jsonObject.optString("DownloadUrl");
		// When needDecrypt is set, the download URL passes through ResourceJsonParser.decryptUrl
		// before it is stored.
		if (needDecrypt) {
			info.videoUrl = ResourceJsonParser.decryptUrl(info.videoUrl);
		}
		info.id = jsonObject.optLong("ResId");
		info.shareUrl = jsonObject.optString("Identifier");
		info.format=jsonObject.optString("Md5");
		// VideoTimeLength is multiplied by 1000, so a value of 15 stores 15000 in createTime.
		info.createTime = jsonObject.optInt("VideoTimeLength") * 1000;
		info.width = jsonObject.optInt("PageView");
		info.height = jsonObject.optInt("Dignum");
		info.duration = jsonObject.optInt("CommentNum");
		info.tag = jsonObject.optString("ResName");
		
		info.coverUrl = jsonObject.optString("ResDesc");

		info.category = jsonObject.optString("PublishTime");
		info.region = jsonObject.optString("NickName");
		info.commentCount = jsonObject.optInt("ResStatus");
		info.author = jsonObject.optString("HotNumber");// 热点数
		info.viewCount = jsonObject.optInt("BgmId");
		info.authorName = jsonObject.optString("BgmTitle"); // 背景音乐标题
		info.authorIcon = jsonObject.optString("BgmAuthor"); // 背景音乐作者名
		// IsPassCheck defaults to 1 when absent, so visible is false only when the server sends 0.
		info.visible = jsonObject.optInt("IsPassCheck", 1) == 0 ? false : true;
		return info;
	}

	/**
	 * 根据视频id列表获取视频列表
	 * @param context
	 * @param videoIds
	 * @return
	 */
	public static ListResult<VideoDetail> listVideosByIds(Context context,
			List<Long> videoIds) {
		// A null or empty id list returns null without a request.
		if(videoIds == null || videoIds.size() == 0){
			return null;
		}
		String json = "";
		JSONObject data = new JSONObject();
		try {
			StringBuffer buffer = new StringBuffer();
			for(long id:videoIds){
				// Ids are joined with a trailing comma: [101, 102] becomes "101,102,".
				buffer.append(id + ",");
			}
			data.put("ResIds", buffer.toString());
			data.put("GetChangeUrl", 1);
			data.put("GetTopic", 0);
			data.put("getCoolAlbum", 1);
			data.put("ShowCombo", 1);
			json = data.toString();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}

		HashMap<String, String> params = new HashMap<String, String>();
		RequestHeaders.addPandahomeHeaders(params, json);
		String url = THEME_ACTION_URL + "4076";
		HttpRequest request = new HttpRequest(url);
		HttpResponse result = request.execute(params, json);

		ListResult<VideoDetail> list = new ListResult<VideoDetail>();

		if (result != null) {
			list.mergePageInfo(result);
			if (list.getPageInfo().isSuccess()) {
				String content = list.getPageInfo().getContent();
				try {
					JSONObject jsonObject = new JSONObject(content);
					JSONArray array = jsonObject.optJSONArray("ResList");
					for (int i = 0; i < array.length(); i++) {
						jsonObject = array.getJSONObject(i);
						VideoDetail info = parseVideo(jsonObject, AppConfig.decryptUrls);
						
						// These reads replace some fields parseVideo already set, such as region,
						// commentCount and author, and fill further fields from keys only this
						// endpoint returns.
						info.updateTime = jsonObject.optLong("PandaUid");
						info.language = jsonObject.optString("FaceIcon");
						info.region = jsonObject.optString("NickName");
						info.likeCount = jsonObject.optInt("Sex");
						info.commentCount = jsonObject.optInt("ResStatus");// 作品的公开属性
						info.size = jsonObject.optLong("ResSize");
						info.downloadCount = jsonObject.optLong("VideoTimeLength");
						info.rank = jsonObject.optInt("IsMusic");
						info.author = jsonObject.optString("HotNumber");// 热点数
						info.level = jsonObject.optInt("IsOriginal");
						
						//作品话题列表
						JSONArray topicArray = jsonObject.optJSONArray("TopicList");
						// TopicList is optional; when present, each entry becomes a TopicInfo
						// appended to info.topics.
						if(topicArray != null){
							for(int w = 0; w < topicArray.length(); w++){
								TopicInfo topicInfo = new TopicInfo();
								JSONObject newJson = topicArray.getJSONObject(w);
								topicInfo.topicId = newJson.optInt("TopicId");
								topicInfo.topicName = newJson.optString("TopicName");
								info.topics.add(topicInfo);
							}
						}
						
						//只添加公开的视频
						if(info.commentCount == TYPE_VIDEO_STATUS_PUBLIC){
							// Items whose ResStatus is not TYPE_VIDEO_STATUS_PUBLIC are dropped,
							// so the result can be shorter than videoIds, and it follows the order
							// of ResList.
							list.items.add(info);
						}
					}
				} catch (Exception e) {
					list.getPageInfo().setErrorCode(8800);
					ErrorLogger.logError(e);
				}
			}
		}
		return list;
	}
	
	/**
	 * 公开该视频
	 * @param context
	 * @param videoId
	 * @return
	 */
	public static boolean makePublicVideo(Context context, String videoId){
		// TYPE_VIDEO_STATUS_PUBLIC, value 1, is written as the new ResStatus.
		return updateVideoStatus(context, videoId, TYPE_VIDEO_STATUS_PUBLIC);
	}
	
	/**
	 * 将该视频转为独家
	 * @param context
	 * @param videoId
	 * @return
	 */
	public static boolean makePrivateVideo(Context context, String videoId) {
		return updateVideoStatus(context, videoId, TYPE_VIDEO_STATUS_PRIVATE);
	}
	
	/**
	 * 删除该视频
	 * @param context
	 * @param videoId
	 * @return
	 */
	public static boolean deleteVideo(Context context, String videoId){
		// Deletion is the status value -1 sent through the same 4077 call.
		return updateVideoStatus(context, videoId, TYPE_VIDEO_STATUS_DELETE);
	}
	
	/**
	 * Success is read from the page info that mergePageInfo fills; the ListResult holds no items
	 * and serves only that check.
	 */
	private static boolean updateVideoStatus(Context context, String videoId, int status){
		boolean result = false;
		if(TextUtils.isEmpty(videoId)){
			return result;
		}
		String json = "";
		JSONObject data = new JSONObject();
		try {
			data.put("ResId", videoId);
			data.put("ResStatus", status);
			json = data.toString();

		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		RequestHeaders.addPandahomeHeaders(params, json);
		String url = THEME_ACTION_URL + "4077";
		HttpRequest request = new HttpRequest(url);
		HttpResponse response = request.execute(params, json);
		ListResult<VideoDetail> list = new ListResult<VideoDetail>();
		if (response != null) {
			list.mergePageInfo(response);
			if (list.getPageInfo().isSuccess()) {
				result = true;
			}
		}
		return result;
	}
	

	/**
	 * 获取用户关系，同时获取关注数量
	 * @param context
	 * @param uid
	 * @return
	 */
	public static Response2<UserRelation> getUserRelation(Context context,long uid) {
		// Passing true means fetchUserRelation sends no getcount field.
		return getUserRelationWithCount(context, uid, true);
	}

	/**
	 * 获取用户关系
	 * @param context
	 * @param uid
	 * @param getCount  是否获取关注数量
	 * @return
	 */
	public static Response2<UserRelation> getUserRelationWithCount(Context context, long uid, boolean getCount) {
		// resId 0 means no resid field is sent.
		return fetchUserRelation(context, 0, uid, getCount);
	}
	
	/**
	 * 获取用户关系
	 * @param context
	 * @param resId 资源id， 可为0
	 * @param uid   用户id，不可为0
	 * @param getCount  是否获取关注数量
	 * @return
	 */
	public static Response2<UserRelation> fetchUserRelation(Context context,long resId, long uid, boolean getCount) {
		// uid 0 returns null without a request; resId may be 0.
		if (uid == 0) {
			return null;
		}
		String json = "";
		JSONObject data = new JSONObject();
		try {
			data.put("myuid", LoginManager.getInstance().getLocalUid(context));
			data.put("uid", uid);
			if(resId != 0){
				data.put("resid", resId);
			}
			// getcount is only ever sent as 0; with getCount true the field is left out.
			if(!getCount){
				// 不获取粉丝和关注数
				data.put("getcount", 0);
			}
			json = data.toString();

		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		RequestHeaders.addPoHeaders(params, json);
		String url = BUSINESS_ACTION_URL + "1077";
		HttpRequest request = new HttpRequest(url);
		HttpResponse result = request.execute(params, json);

		Response2<UserRelation> rep = new Response2<UserRelation>();

		if (result != null) {
			// Response2 takes its status through copyPageInfo, and data stays null unless the
			// reply succeeds and parses.
			rep.copyPageInfo(result);
			if (rep.getPageInfo().isSuccess()) {
				String content = rep.getPageInfo().getContent();
				try {
					JSONObject jsonObject = new JSONObject(content);
					UserRelation relation = new UserRelation();
					relation.followed = jsonObject.optInt("followed");
					relation.following = jsonObject.optInt("following");
					relation.hasFollow = jsonObject.optInt("hasfollow");
					// hasfollow values 1 and 2 both set mutual; any other value leaves mutual as
					// it was.
					if(relation.hasFollow==1||relation.hasFollow==2){
						relation.mutual = true;
					}
					// Each boolean flag below is true only for a value of exactly 1; a missing key
					// defaults to 0 and gives false.
					relation.commentLimit = jsonObject.optInt("commentlimit",0);
					relation.hasUpvote = jsonObject.optInt("hasupvote",0) == 1;
					//是否订阅了该作品的作者
					relation.residSubscribe = jsonObject.optInt("residsubscribe", 0) == 1;
					//是否订阅了该用户
					relation.uidSubscribe = jsonObject.optInt("uidsubscribe", 0) == 1;
					
					relation.isSuperUser = jsonObject.optInt("issuperuser", 0) == 1;
					//是否是认证用户
					relation.isAuthUser = jsonObject.optInt("isauthuser", 0) == 1;
					//是否是优质用户
					relation.isGoodUser = jsonObject.optInt("isgooduser", 0) == 1;
					//是否能被打赏
					relation.canReward = jsonObject.optInt("canreward", 0) == 1;
					// 是否是会员
					relation.isMembership = jsonObject.optInt("IsMembership", 0) == 1;
					relation.updateTime = jsonObject.optLong("updatetime");
					relation.lastVideoApplyTime = jsonObject.optLong("lastvideoapplytime");
					relation.dailyTaskExecuteTime = jsonObject.optLong("dailytaskexecutetime");
					relation.featureEnabled = jsonObject.optInt("featureenabled", 0) == 1;
					
					rep.data = relation;
				} catch (Exception e) {
					rep.getPageInfo().setErrorCode(8800);
					ErrorLogger.logError(e);
				}
			}
		}
		return rep;
	}
	
	/**
	 * 对资源进行操作
	 * @param context
	 * @param resId 资源id，为0时不请求
	 * @param actType 操作类型
	 * @return
	 */
	@Deprecated
	public static boolean postResourceAction(Context context,long resId, int actType) {
		boolean result = false;
		// resId 0 returns false without a request.
		if (resId == 0) {
			return result;
		}
		String json = "";
		JSONObject data = new JSONObject();
		try {
			data.put("ResId", resId);
			data.put("ActType", actType);
			json = data.toString();

		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		RequestHeaders.addPandahomeHeaders(params, json);
		String url = THEME_ACTION_URL + "4082";
		HttpRequest request = new HttpRequest(url);
		HttpResponse response = request.execute(params, json);

		ListResult<VideoDetail> list = new ListResult<VideoDetail>();
		if (response != null) {
			list.mergePageInfo(response);
			if (list.getPageInfo().isSuccess()) {
				result =true;
			}
		}
		return result;
	}
	
	public static final int TYPE_VIDEO_PRIVIEW_INFO_PRIVIEW = 1;
	public static final int TYPE_VIDEO_PRIVIEW_INFO_PLAY = 2;

	public static final int TYPE_STARS_ACTION_TYPE_LIST = 1;//明星推荐-列表
	public static final int TYPE_STARS_ACTION_TYPE_DOWN = 2;//明星推荐-下载
	
	public static final int TYPE_STARS_RESTYPE_VIDEO_WALLPAPER = 71;//明星视频动态壁纸
	
	public static final int TYPE_SUBSCRIBE_USER = 4;
	public static final int TYPE_SUBSCRIBE_VIDEO = 5;
	
	/**
	 * Returns true when the server reports at least one unread message; no stored user info, a
	 * failed request or an unreadable reply all give false.
	 */
	public static boolean hasUnreadMessages(Context context){
		boolean result = false;
		if(!LoginManager.getInstance().hasUserInfo()){
			return result;
		}
		String json = "";
		JSONObject data = new JSONObject();
		try {
			// The Type value is fixed for this check; any positive NoReadNum gives true, and a
			// parse error is logged and leaves false.
			data.put("Type", 22055);
			json = data.toString();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		RequestHeaders.addPandahomeHeaders(params, json);
		String url = USER_INFO_ACTION_URL + "6022";
		HttpRequest request = new HttpRequest(url);
		HttpResponse response = request.execute(params, json);

		ListResult<VideoDetail> list = new ListResult<VideoDetail>();
		if (response != null) {
			list.mergePageInfo(response);
			if (list.getPageInfo().isSuccess()) {
				String content = list.getPageInfo().getContent();
				try {
					JSONObject jsonObject = new JSONObject(content);
					int unread = jsonObject.optInt("NoReadNum");
					if(unread > 0){
						result = true;
					}
				} catch (Exception e) {
					ErrorLogger.logError(e);
				}
			}
		}
		return result;
	}
	
	/**
	 * 获取用户消息
	 * @return
	 */
	public static ListResult<MessageInfo> listMessages(Context context, PageInfo pageInfo){
		// A null PageInfo returns null without a request.
		if(pageInfo == null){
			return null;
		}
		String json = "";
		JSONObject data = new JSONObject();
		try {
			data.put("Type", 17959);
			data.put("PageIndex", pageInfo.currentPageNum);
			data.put("PageSize", pageInfo.pageSize);
			json = data.toString();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		RequestHeaders.addPandahomeHeaders(params, json);
		String url = USER_INFO_ACTION_URL + "6009";
		HttpRequest request = new HttpRequest(url);
		HttpResponse response = request.execute(params, json);
		
		ListResult<MessageInfo> list = new ListResult<MessageInfo>();
		if (response != null) {
			list.mergePageInfo(response);
			if (list.getPageInfo().isSuccess()) {
				String content = list.getPageInfo().getContent();
				try {
					JSONObject jsonObject = new JSONObject(content);
					// getJSONArray, getLong, getInt and getString throw on missing keys, so one
					// malformed message sends the whole page to the catch; list.items is then not
					// replaced, and unlike the user-list parsers this catch sets no error code.
					JSONArray array = jsonObject.getJSONArray("MessageList");
					ArrayList<MessageInfo> messageInfos=new ArrayList<MessageInfo>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject mesInfo=array.getJSONObject(i);
						MessageInfo messageInfo=new MessageInfo();
						messageInfo.messageId=mesInfo.getLong("messageid");
						messageInfo.businessType=mesInfo.getInt("bussinesstype");
						String messageaction=mesInfo.optString("messageaction");
						if(!TextUtils.isEmpty(messageaction)){
							// messageaction holds JSON array text; each element needs an action
							// and may carry a title.
							JSONArray msArray=new JSONArray(messageaction);
							List<MentionedUser> mentionedUsers = new ArrayList<MessageInfo.MentionedUser>();
							for(int j=0;j<msArray.length();j++){
								JSONObject aObject=msArray.getJSONObject(j);
								MentionedUser mentionedUser = new MentionedUser();
								mentionedUser.action = aObject.getString("action");
								mentionedUser.title = aObject.optString("title");
								mentionedUsers.add(mentionedUser);
							}
							messageInfo.actions=mentionedUsers;
						}
						messageInfo.content=mesInfo.getString("messagecontent");
						messageInfo.smallIcon=mesInfo.optString("smallresourceicon");
						messageInfo.readStatus=mesInfo.optInt("readstatus",1);
						messageInfo.timeText=mesInfo.optString("messagetimetext");
						JSONArray jUserArray=mesInfo.getJSONArray("list");
						// Only the first entry of list supplies userId, nickname and faceIcon.
						if(jUserArray.length()>0){
							JSONObject userJson=jUserArray.getJSONObject(0);
							messageInfo.userId=userJson.optLong("userid");
							messageInfo.nickname=userJson.optString("nickname");
							messageInfo.faceIcon=userJson.optString("faceicon");
						}
						messageInfos.add(messageInfo);		
					}
					list.items=messageInfos;
					// The page advances only after the whole page has parsed; totalRecordNums is
					// not set here.
					pageInfo.currentPageNum++;
				} catch (Exception e) {
					ErrorLogger.logError(e);
				}
			}
		}
		
		return list;
	}
	
	/**
	 * 获取用户消息列表
	 * @return
	 */
	public static ListResult<MessageInfo> listMessagesByType( int type,int pageNum,int pageSize){
		// The caller supplies the message type and page directly, and no PageInfo is touched, so
		// advancing the page is the caller's job.
		String json = "";
		JSONObject data = new JSONObject();
		try {
			data.put("Type", type);
			data.put("PageIndex", pageNum);
			data.put("PageSize", pageSize);
			json = data.toString();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		RequestHeaders.addPandahomeHeaders(params, json);
		String url = USER_INFO_ACTION_URL + "6009";
		HttpRequest request = new HttpRequest(url);
		HttpResponse response = request.execute(params, json);
		
		ListResult<MessageInfo> list = new ListResult<MessageInfo>();
		if (response != null) {
			list.mergePageInfo(response);
			if (list.getPageInfo().isSuccess()) {
				String content = list.getPageInfo().getContent();
				try {
					JSONObject jsonObject = new JSONObject(content);
					JSONArray array = jsonObject.getJSONArray("MessageList");
					ArrayList<MessageInfo> messageInfos=new ArrayList<MessageInfo>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject mesInfo=array.getJSONObject(i);
						MessageInfo messageInfo=new MessageInfo();
						messageInfo.messageId=mesInfo.getLong("messageid");
						messageInfo.businessType=mesInfo.getInt("bussinesstype");
						String actionJson = mesInfo.optString("messageaction");
						if(!TextUtils.isEmpty(actionJson)){
							boolean json2Array = true;
							// messageaction is first parsed as a test; if it is not a JSON array,
							// the error is logged and actions stay unset, so the message is kept
							// instead of failing the page.
							try{
								new JSONArray(actionJson);
							}catch(Exception e){
								ErrorLogger.logError(e);
								json2Array = false;
							}
							if(json2Array){
								JSONArray msArray = new JSONArray(actionJson);
								List<MentionedUser> mentionedUsers = new ArrayList<MessageInfo.MentionedUser>();
								for(int j=0;j<msArray.length();j++){
									JSONObject aObject=msArray.getJSONObject(j);
									MentionedUser mentionedUser = new MentionedUser();
									mentionedUser.action = aObject.getString("action");
									mentionedUser.title = aObject.optString("title");
									mentionedUsers.add(mentionedUser);
								}
								messageInfo.actions=mentionedUsers;
							}
						}
						messageInfo.content=mesInfo.getString("messagecontent");
						// Unlike listMessages, messagetitle is required here, and fromsourceid and
						// remindUserList are read as well.
						messageInfo.title=mesInfo.getString("messagetitle");
						messageInfo.smallIcon=mesInfo.optString("smallresourceicon");
						messageInfo.readStatus=mesInfo.optInt("readstatus",1);
						messageInfo.timeText=mesInfo.optString("messagetimetext");
						messageInfo.fromSourceId = mesInfo.optInt("fromsourceid");
						JSONArray jUserArray=mesInfo.getJSONArray("list");
						if(jUserArray.length()>0){
							JSONObject userJson=jUserArray.getJSONObject(0);
							messageInfo.userId=userJson.optLong("userid");
							messageInfo.nickname=userJson.optString("nickname");
							messageInfo.faceIcon=userJson.optString("faceicon");
						}
						JSONArray atUserArray = mesInfo.optJSONArray("remindUserList");
						// The array handed to parseRemindUsers is null when remindUserList is
						// absent.
						messageInfo.remindUsers = ResourceJsonParser.parseRemindUsers(atUserArray);
						messageInfos.add(messageInfo);		
					}
					list.items=messageInfos;
				} catch (Exception e) {
					ErrorLogger.logError(e);
				}
			}
		}
		
		return list;
	}
	
	/**
	 * 获取各类型消息数量
	 * @return
	 */
	public static ListResult<UnreadMessageCount> getUnreadMessageCount(int type,
                                                                                    long time){
		String json = "";
		JSONObject data = new JSONObject();
		try {
			data.put("Type", type);
			data.put("LastReadTime", time);
			json = data.toString();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}

		HashMap<String, String> params = new HashMap<String, String>();
		RequestHeaders.addPandahomeHeaders(params, json);
		String url = USER_INFO_ACTION_URL + "6031";
		HttpRequest request = new HttpRequest(url);
		// A RetryTask is attached to this request, as in markMessagesRead.
		request.setRetryTask(new RetryTask());
		HttpResponse response = request.execute(params, json);
		
		ListResult<UnreadMessageCount> list = new ListResult<UnreadMessageCount>();
		if (response != null) {
			list.mergePageInfo(response);
			if (list.getPageInfo().isSuccess()) {
				String content = list.getPageInfo().getContent();
				try {
					JSONObject jsonObject = new JSONObject(content);
					ArrayList<UnreadMessageCount> messageInfos = new ArrayList<UnreadMessageCount>();
					// MessageCount is required: getJSONObject throws when it is absent, which is
					// logged and leaves list.items unset.
					JSONObject messageCount = jsonObject.getJSONObject("MessageCount");
					if(messageCount != null){
						UnreadMessageCount info = new UnreadMessageCount();
						// Each count key is copied only when present and not null: {"1":3,"16":0}
						// sets type 1 to 3 and type 16 to 0 and leaves the rest untouched. The
						// result holds at most one UnreadMessageCount.
						if(!messageCount.isNull("1")){
							info.setCountOfType1(messageCount.getInt("1"));
						}
						if(!messageCount.isNull("2")){
							info.setCountOfType2(messageCount.getInt("2"));
						}
						if(!messageCount.isNull("4")){
							info.setCountOfType4(messageCount.getInt("4"));
						}
						if(!messageCount.isNull("8")){
							info.setCountOfType8(messageCount.getInt("8"));
						}
						if(!messageCount.isNull("16")){
							info.setCountOfType16(messageCount.getInt("16"));
						}
						if(!messageCount.isNull("32")){
							info.setCountOfType32(messageCount.getInt("32"));
						}
						if(!messageCount.isNull("64")){
							info.setCountOfType64(messageCount.getInt("64"));
						}
						if(!messageCount.isNull("512")){
							info.setCountOfType512(messageCount.getInt("512"));
						}
						if(!messageCount.isNull("1024")){
							info.setCountOfType1024(messageCount.getInt("1024"));
						}
						if(!messageCount.isNull("2048")){
							info.setCountOfType2048(messageCount.getInt("2048"));
						}
						if(!messageCount.isNull("4096")){
							info.setCountOfType4096(messageCount.getInt("4096"));
						}
						messageInfos.add(info);
					}
					list.items=messageInfos;
				} catch (Exception e) {
					ErrorLogger.logError(e);
				}
			}
		}
		
		return list;
	}
	
	/**
	 * 标记消息已读
	 * @return
	 */
	public static boolean markMessagesRead(String messageId, long uid){
		// messageId is passed through unchanged as MessageIds, so a caller marking several
		// messages formats that string itself; true is returned only when the reply status is
		// success.
		String json = "";
		JSONObject data = new JSONObject();
		try {
			data.put("UserId", uid);
			data.put("MessageIds", messageId);
			data.put("IsAll", "0");
			json = data.toString();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}

		HashMap<String, String> params = new HashMap<String, String>();
		RequestHeaders.addPandahomeHeaders(params, json);
		String url = USER_INFO_ACTION_URL + "6011";
		HttpRequest request = new HttpRequest(url);
		request.setRetryTask(new RetryTask());
		HttpResponse response = request.execute(params, json);
		
		ListResult<UnreadMessageCount> list = new ListResult<UnreadMessageCount>();
		if (response != null) {
			list.mergePageInfo(response);
			if (list.getPageInfo().isSuccess()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 根据明星id获取明星视频列表
	 * @param starId
	 * @return
	 */
	public static ListResult<MediaItem> listStarVideos(PageInfo pageInfo,int starId){
		// pageInfo is read but neither advanced nor given a total, so moving between pages is left
		// to the caller.
		String json = "";
		JSONObject data = new JSONObject();
		try {
			data.put("StarId", starId);
			data.put("PageIndex", pageInfo.currentPageNum);
			data.put("PageSize", pageInfo.pageSize);
			data.put("GetWebp", 1);
			data.put("Sort", 0);
			json = data.toString();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		RequestHeaders.addPandahomeHeaders(params, json);
		String url = THEME_ACTION_URL+"4084";
		HttpRequest request = new HttpRequest(url);
		HttpResponse response = request.execute(params, json);
		
		ListResult<MediaItem> list = new ListResult<MediaItem>();
		
		if (response != null) {
			list.mergePageInfo(response);
			if (list.getPageInfo().isSuccess()) {
				String content = list.getPageInfo().getContent();
				try {
					// An empty body, or a missing or empty ResList, returns the list with its page
					// info but no items.
					if(TextUtils.isEmpty(content)){
						return list;
					}
					JSONObject jsonObject = new JSONObject(content);
					int count = jsonObject.optInt("RecordCount");
					JSONArray items = jsonObject.optJSONArray("ResList");
					if(items == null || items.length() <= 0){
						return list;
					}
					int length = items.length();
					for(int i = 0; i < length; i++){
						// Each entry goes through ResourceJsonParser.parseResource, and null
						// results are skipped.
						MediaItem vi = ResourceJsonParser.parseResource((items.optJSONObject(i)), AppConfig.decryptUrls);
						if(vi != null){
							list.items.add(vi);
						}
					}
				}catch (Exception e) {
					ErrorLogger.logError(e);
				}
			}
		}
		return list;
	}
	
	
	/**
	 * Searches users by keyword with the same inclusive paging, PageInfo updates and uid and
	 * nickname filter as fetchUserList, also reading followedcount.
	 */
	public static ListResult<UserInfo> searchUsers(String key, PageInfo pageInfo) {
		String json = "";
		JSONObject data = new JSONObject();
		try {
			data.put("searchkey", key);
			// prestype is fixed at 71 for every search.
			data.put("prestype", 71);
			data.put("idxbegin", (pageInfo.currentPageNum - 1) * pageInfo.pageSize);
			data.put("idxend", (pageInfo.currentPageNum) * pageInfo.pageSize - 1);
			json = data.toString();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		RequestHeaders.addPoHeaders(params, json);
		String url = BUSINESS_ACTION_URL + "1081";
		HttpRequest request = new HttpRequest(url);
		HttpResponse result = request.execute(params, json);

		ListResult<UserInfo> list = new ListResult<UserInfo>();

		if (result != null) {
			list.mergePageInfo(result);
			if (list.getPageInfo().isSuccess()) {
				String content = list.getPageInfo().getContent();
				try {
					JSONObject jsonObject = new JSONObject(content);
					int count = jsonObject.optInt("count");
					pageInfo.totalRecordNums = count;
					pageInfo.currentPageNum++;

					JSONArray array = jsonObject.optJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						jsonObject = array.getJSONObject(i);
						UserInfo info = new UserInfo();
						info.uid = jsonObject.optLong("uid");
						info.nickname = jsonObject.optString("nickname");
						info.faceIcon = jsonObject.optString("faceicon");
						info.signature = jsonObject.optString("signature");
						info.following = jsonObject.optInt("following");
						info.sex = jsonObject.optInt("sex");
						info.subscribed = jsonObject.optBoolean("issubscribe");
	                    info.followedCount=jsonObject.optInt("followedcount");
						if (info.uid != 0
								&& !TextUtils.isEmpty(info.nickname)) {
							list.items.add(info);
						}
					}
				} catch (Exception e) {
					list.getPageInfo().setErrorCode(8800);
					ErrorLogger.logError(e);
				}
			}
		}
		return list;
	}

	/**
     * 查找用户
     * @param context
     * @param powerTypes 多个需以逗号分隔
     * @param pageInfo
     * @return
     */
 public static ListResult<ResourceInfo> listUsersByPowerTypes(Context context, String powerTypes, PageInfo pageInfo) {
     	// powerTypes is sent unchanged as powertypes, so callers join several types with commas
     	// themselves.
     	String json = "";
     	JSONObject data = new JSONObject();
     	try {
     		data.put("powertypes" ,powerTypes);
     		data.put("sortindex", 3);
     		data.put("idxbegin", (pageInfo.currentPageNum - 1) *pageInfo.pageSize);
     		// idxend here is page times size: page 2 with size 10 sends idxbegin 10 and idxend 20.
     		data.put("idxend", (pageInfo.currentPageNum) *pageInfo.pageSize);
     		data.put("myuid", LoginManager.getInstance().getLocalUid(context));
     		json = data.toString();
     	} catch (Exception e) {
     		ErrorLogger.logError(e);
     	}
     	HashMap<String, String> params = new HashMap<String, String>();
     	RequestHeaders.addPoHeaders(params, json);
     	String url = BUSINESS_ACTION_URL + "1085";
     	HttpRequest request = new HttpRequest(url);
     	HttpResponse result = request.execute(params, json);
          
     	ListResult<ResourceInfo>  list = new ListResult<ResourceInfo>();      
         if (result != null) {
             list.mergePageInfo(result);
             if(list.getPageInfo().isSuccess()){
                 String content = list.getPageInfo().getContent();
                 try {
                     JSONObject jsonObject = new JSONObject(content);
                     int count = jsonObject.optInt("totalcount");
                     pageInfo.totalRecordNums = count;     
                     // The pre-increment combined with the assignment advances currentPageNum by
                     // exactly one.
                     pageInfo.currentPageNum = ++pageInfo.currentPageNum;//更新页码                     
                     JSONArray array = jsonObject.optJSONArray("list");
                     for (int i = 0; i < array.length(); i++) {
                         jsonObject = array.getJSONObject(i);
                         ResourceInfo info = new ResourceInfo();
                         // Kept in the slots MessageSuperUserAdapter reads: uid in fileId,
                         // face icon in name, nickname in desc, works in netType, followers in
                         // resType; the flags in enabled/deleted and the signature in format.
                         info.fileId= jsonObject.optLong("uid");
                         info.desc= jsonObject.optString("nickname");
                         info.name = jsonObject.optString("faceicon");
                         info.enabled=jsonObject.optInt("isauthuser")==1;
                         info.deleted=jsonObject.optInt("issuperuser")==1;
                         info.format=jsonObject.optString("signature");
                         info.resType=jsonObject.optInt("followcount");
                         info.netType=jsonObject.optInt("workcount");
                         list.items.add(info);                     
                     }
                 }catch (Exception e) {
     				list.getPageInfo().setErrorCode(8800);
     				ErrorLogger.logError(e);
                 } 
             }
         }
         return list;
     }

	/**
	 * 获取各种关系
	 * @param context
	 * @param transferStatuses
	 * @return
	 */
	public static ListResult<TransferStats> fetchRelationStatuses(Context context,
			List<TransferStats> transferStatuses) {
		// An empty list returns null; each entry contributes its endTime as resid and its
		// startTime as userid.
		if(transferStatuses.size() == 0){
			return null;
		}
		String json = null;
		try {
			JSONArray array = new JSONArray();
			for(TransferStats stats : transferStatuses){
				JSONObject data = new JSONObject();
				data.put("resid", stats.endTime);
				data.put("userid", stats.startTime);
				array.put(data);
			}
			// The array is turned into text and then stored as a string under resinfo, so the
			// server receives it as escaped text inside the outer object, not as a nested array.
			json = array.toString();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}

		// json stays null only when building the array threw, and then null is returned without a
		// request.
		if(TextUtils.isEmpty(json)){
			return null;
		}
		String jsonContent = "";
		JSONObject parent = new JSONObject();
		try {
			parent.put("resinfo", json);
			parent.put("myuid", LoginManager.getInstance().getLocalUid(context));
			jsonContent = parent.toString();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}

		HashMap<String, String> params = new HashMap<String, String>();
		RequestHeaders.addPoHeaders(params, jsonContent);
		String url = BUSINESS_ACTION_URL + "1084";
		HttpRequest request = new HttpRequest(url);
		HttpResponse result = request.execute(params, jsonContent);

		ListResult<TransferStats> list = new ListResult<TransferStats>();

		if (result != null) {
			list.mergePageInfo(result);
			if (list.getPageInfo().isSuccess()) {
				String content = list.getPageInfo().getContent();
				try {
					JSONObject jsonObject = new JSONObject(content);
					JSONArray array = jsonObject.optJSONArray("List");
					for(int i = 0; i < array.length(); i++){
						jsonObject = array.getJSONObject(i);
						TransferStats stats = new TransferStats();
						// Reply entries map back the same way: userid to startTime and resid to
						// endTime, with followstatus, hasupvote and commentlimit going to
						// retryCount, status and code.
						stats.startTime = jsonObject.optLong("userid");
						stats.endTime = jsonObject.optLong("resid");
						stats.retryCount = jsonObject.optInt("followstatus");
						stats.status = jsonObject.optInt("hasupvote");
						stats.code = jsonObject.optInt("commentlimit");
						list.items.add(stats);
					}
				} catch (Exception e) {
					list.getPageInfo().setErrorCode(8800);
					ErrorLogger.logError(e);
				}
			}
		}
		
		return list;
	}
	
	/**
	 * 获取会员状态
	 * @param otherUid
	 * @return
	 */
	public static ListResult<VipInfo> getVipStatus(long otherUid){
		String json = "";
		JSONObject data = new JSONObject();
		try {
			data.put("OtherUid", otherUid);
			json = data.toString();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}

		HashMap<String, String> params = new HashMap<String, String>();
		RequestHeaders.addPandahomeHeaders(params, json);
		// This call goes to ServerUrls.USER_INFO_URL rather than to an action code on one of the
		// base URLs, still with Pandahome headers.
		String url = ServerUrls.USER_INFO_URL;
		HttpRequest request = new HttpRequest(url);
		HttpResponse response = request.execute(params, json);
		
		ListResult<VipInfo> list = new ListResult<VipInfo>();
		if (response != null) {
			list.mergePageInfo(response);
			if (list.getPageInfo().isSuccess()) {
				String content = list.getPageInfo().getContent();
				try {
					JSONObject jsonObject = new JSONObject(content);
					// IsAvailable and SuperVipIsAvailable of 0 are passed as true and any other
					// value as false; a missing key reads as 0 and so also passes true.
					VipInfo vipInfo = new VipInfo(jsonObject.optString("ExpiredTime"), 
							jsonObject.optInt("IsAvailable") == 0 ? true : false, 
							jsonObject.optString("SuperVipExpiredTime"), 
							jsonObject.optInt("SuperVipIsAvailable") == 0 ? true : false);
					ArrayList<VipInfo> items = new ArrayList<VipInfo>();
					items.add(vipInfo);
					// The single VipInfo becomes list.items; on a parse error the items are left
					// as the ListResult created them.
					list.items = items;
				} catch (Exception e) {
					ErrorLogger.logError(e);
				}
			}
		}
		return list;
	}
	
}
