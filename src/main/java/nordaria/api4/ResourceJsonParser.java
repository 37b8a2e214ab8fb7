/*
 * Turns server JSON objects into the app's bean types: categories, tags, topics, media resources,
 * purchase and recharge records, comments and uid lists. It also offers helpers that join values
 * into comma text and decrypt URLs. Every parse method returns null for a null input. Otherwise it
 * fills a fresh bean using optX defaults, so missing keys become 0, false, empty text or NaN
 * rather than errors. parseResource is the main path: it may decrypt URLs through decryptUrl and
 * builds nested enters and top comments through CommodityEnterBean.fromJson and parseTopComment.
 * Both comment shapes share parseRemindUsers.
 */
package nordaria.api4;

import android.text.TextUtils;

import com.dalneno.corelib.bean.AdvertAction;
import com.dalneno.corelib.bean.Comment;
import com.dalneno.corelib.bean.CommodityEnterBean;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.TabInfo;
import com.dalneno.corelib.bean.TopicInfo;
import com.dalneno.videopaper.model.ItemInfo;

import nordaria.common.Base64Codec;
import nordaria.io.CryptoUtil;
import nordaria.log.ErrorLogger;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceJsonParser {
	public static ItemInfo parseCategory(JSONObject json) {
		if (json == null) return null;
		ItemInfo category = new ItemInfo();
		category.id = json.optInt("");
		category.name = json.optString("Name");
		category.bgColor = json.optString("BgColor", "");
		category.coverUrl = json.optString("CoverUrl");
		return category;
	}

	public static TabInfo parseTag(JSONObject json) {
		if (json == null) return null;
		TabInfo tag = new TabInfo();
		tag.cataId = json.optInt("CataId");
		tag.tagId = json.optInt("TagId");
		tag.tagName = json.optString("TagName");
		tag.tagDesc = json.optString("TagDesc");
		tag.iconUrl = json.optString("IconUrl");
		tag.relaTagType = json.optInt("RelaTagType");
		tag.relaDesc = json.optString("RelaDesc");
		tag.functionTagId = json.optInt("FunctionTagId");
		// Only a VIP value of exactly 1 marks the tag as VIP. A missing key reads as 0.
		tag.isVip = json.optInt("VIP") == 1;
		return tag;
	}

	public static TopicInfo parseTopic(JSONObject json) {
		if (json == null) return null;
		TopicInfo topic = new TopicInfo();
		topic.topicId = json.optInt("TopicId");
		topic.iconUrl = json.optString("IconUrl");
		topic.subTitle = json.optString("");
		topic.topicDesc = json.optString("TopicDesc");
		topic.topicName = json.optString("TopicName");
		topic.playNum = json.optInt("PlayNum");
		return topic;
	}

	/**
	 * Builds a MediaItem from one resource object; ec says the preview and download URLs may
	 * arrive encrypted. A placeholder entry gets only isPlaceholder set. Any parse error is
	 * logged, and the partly filled item is returned rather than null.
	 */
	public static MediaItem parseResource(JSONObject json, boolean ec) {
		if (json == null) return null;
		MediaItem res = new MediaItem();
		try {
			res.isPlaceholder = json.optInt("") == 1;
			if (!res.isPlaceholder) {
				res.kind = json.optInt("");
				res.resId = json.optString("ResId");
				res.identifier = json.optString("Identifier");
				res.resName = json.optString("ResName");
				res.resDesc = json.optString("ResDesc");
				res.width = json.optInt("Width");
				res.height = json.optInt("Height");

				res.iconUrl = json.optString("IconUrlNotCut");
				// The uncropped icon is preferred; a missing value or the literal text null falls
				// back to IconUrl. The thumbnail always mirrors whichever icon was chosen.
				if (TextUtils.isEmpty(res.iconUrl) || "null".equals(res.iconUrl)) {
					res.iconUrl = json.optString("IconUrl");
				}
				res.thumbUrl = res.iconUrl;
				res.isTopic = json.optInt("IsTopic");
				res.isAlbum = json.optInt("IsAlbum");
				res.isTemplate = json.optInt("IsTemplate");
				res.materialType = json.optInt("MaterialType");
				res.hotNumber = json.optString("HotNumber");
				res.isOriginal = json.optInt("IsOriginal");

				String previewUrl = json.optString("PreviewUrl");
				// Only a non-empty preview that does not already start with http is decrypted, so
				// plain URLs pass through even when ec is set.
				if (ec && !TextUtils.isEmpty(previewUrl) && !previewUrl.startsWith("http")) {
					previewUrl = decryptUrl(previewUrl);
				}
				int isTopicExample = json.optInt("IsTopicExample");
				if (!TextUtils.isEmpty(previewUrl)) {
					// PreviewUrl can carry two URLs split by a pipe. For example, "a|b" gives
					// previewUrl a and secondPreviewUrl b, and any further parts are dropped.
					String[] urlArr = previewUrl.split("\\|");
					if (urlArr != null && urlArr.length > 0) {
						res.previewUrl = urlArr[0];
						if (urlArr.length > 1) {
							res.secondPreviewUrl = urlArr[1];
						}
					}
				}

				res.resSize = json.optLong("ResSize");
				res.videoTimeLength = json.optInt("VideoTimeLength");
				res.isMusic = json.optBoolean("is_music");
				res.downloadUrl = json.optString("DownloadUrl");
				// isNull is true for both a missing key and a JSON null, so downloadUrl2 is left
				// untouched then instead of becoming the text null. A non-empty value also builds
				// the advert action from it.
				if (!json.isNull("DownloadUrl2")) {
					res.downloadUrl2 = json.optString("DownloadUrl2");
				}
				if (!TextUtils.isEmpty(res.downloadUrl2)) {
					res.advertAction = new AdvertAction(res.downloadUrl2);
				}
				res.pageView = json.optLong("PageView");
				if (ec) {
					// Unlike the preview, the download URL is decrypted whenever ec is set, with
					// no http check. decryptUrl hands back its input unchanged when that input is
					// empty or decryption fails.
					res.downloadUrl = decryptUrl(res.downloadUrl);
				}
				res.resType = json.optInt("ResType");
				// kinds 2 and 3 override the resource type
				if (res.kind == 2) {
					res.resType = 12;
				} else if (res.kind == 3) {
					res.resType = 13;
					res.specialFlag = true;
				}

				res.dignum = json.optLong("Dignum", 0);
				res.faceIcon = json.optString("FaceIcon");
				res.pandaUid = json.optLong("PandaUid");
				res.nickName = json.optString("NickName");
				// the detail pages read these under the names ServerApi.parseMediaItem gives them
				res.id = res.resId;
				res.userName = res.nickName;
				res.videoUrl = res.downloadUrl;
				res.desc = res.resDesc;
				// ModuleId is read twice: as an int here for diyTemplateId and again as a long for
				// moduleId.
				res.diyTemplateId = json.optInt("ModuleId");
				res.diyTemplateType = json.optInt("ModuleRestype");
				res.state = json.optInt("");

				res.commentNum = json.optInt("CommentNum");

				res.isTopicExample = isTopicExample;
				res.resSource = json.optInt("ResSource");

				// GifIconUrl stays null when it is missing or JSON null, rather than becoming
				// empty text.
				res.gifIconUrl = json.isNull("GifIconUrl") ? null : json.optString("GifIconUrl");

				res.isFree = json.optInt("Free") == 1;
				res.price = json.optDouble("Price");
				res.promotionPrice = json.optDouble("PromationPrice");
				res.isGrant = json.optInt("IsGrant") == 1;
				res.moduleId = json.optLong("ModuleId");
				res.vipFree = json.optInt("VipFree") == 1;
				res.coinPrice = json.optInt("CoinPrice");

				JSONArray entersArray = json.optJSONArray("Enters");
				if (entersArray != null) {
					for (int i = 0; i < entersArray.length(); i++) {
						// getJSONObject throws for a non-object entry, which ends the rest of this
						// parse through the outer catch. Enters already added are kept.
						CommodityEnterBean bean = CommodityEnterBean.fromJson(entersArray.getJSONObject(i));
						res.enters.add(bean);
					}
				}

				res.publishTime = json.optString("PublishTime");
				List<Comment> commentList = new ArrayList<Comment>();
				JSONArray topListArray = json.optJSONArray("CommentTopList");
				if (topListArray != null) {
					for (int i = 0; i < topListArray.length(); i++) {
						Comment comment = parseTopComment(topListArray.getJSONObject(i));
						commentList.add(comment);
					}
				}
				// topComments is always set to a new list, which is empty when CommentTopList is
				// absent.
				res.topComments = commentList;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return res;
	}

	/**
	 * A purchase record reuses MediaItem fields: commentNum carries the coin price and resDesc the
	 * pay time. resId is the numeric ResId turned into text, so a missing ResId gives "0".
	 */
	public static MediaItem parseBuyRecord(JSONObject json) {
		if (json == null) return null;
		MediaItem res = new MediaItem();
		res.commentNum = json.optInt("CoinPrice");
		res.resDesc = json.optString("PayTime");
		res.resId = "" + json.optInt("ResId");
		res.recordResName = json.optString("Resname");
		res.resType = json.optInt("Restype");
		return res;
	}

	/**
	 * A recharge record likewise puts the coin count in commentNum and the recharge time in
	 * resDesc.
	 */
	public static MediaItem parseRechargeRecord(JSONObject json) {
		if (json == null) return null;
		MediaItem res = new MediaItem();
		res.commentNum = json.optInt("CoinNumber");
		res.resDesc = json.optString("RechargeTime");
		return res;
	}

	/**
	 * Returns an empty list when the list array is missing. Non-object entries are skipped, and an
	 * entry without uid adds 0.
	 */
	public static List<Long> parseUidList(JSONObject root) {
		if (root == null) return null;
		List<Long> result = new ArrayList<Long>();
		JSONArray array = root.optJSONArray("list");
		if (array != null) {
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					long uid = item.optLong("uid", 0);
					result.add(uid);
				}
			}
		}
		return result;
	}

	public static Comment parseComment(JSONObject json) {
		if (json == null) return null;
		Comment comment = new Comment();
		comment.userId = json.optLong("commentpandauid");
		comment.avatarUrl = json.optString("faceicon");
		comment.nickName = json.optString("nickname");
		comment.replyToId = json.optLong("topandauid");
		comment.toFaceIcon = json.optString("toufaceicon");
		comment.replyToName = json.optString("tounickname");
		comment.timestamp = json.optLong("commenttimestamp");
		comment.content = json.optString("commentcontent");
		comment.commentId = json.optLong("commentid");
		comment.createTime = json.optString("commenttimestext");
		// Any positive isupvote counts as upvoted.
		comment.isUpvote = json.optInt("isupvote") > 0;
		comment.upvoteCount = json.optInt("upvotecount");
		comment.remindUsers = parseRemindUsers(json.optJSONArray("remindUserList"));
		return comment;
	}

	/**
	 * Reads the capitalised key set used inside CommentTopList, unlike the lower-case keys that
	 * parseComment reads.
	 */
	public static Comment parseTopComment(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		Comment comment = new Comment();
		comment.userId = obj.optLong("PandaUid");
		comment.nickName = obj.optString("UidNickName");
		comment.replyToId = obj.optLong("ToPandaUid");
		comment.replyToName = obj.optString("ToUidNickName");
		comment.commentId = obj.optLong("CommentID");
		comment.content = obj.optString("Content");
		comment.orderIndex = obj.optInt("OrderIndex");
		comment.resourceId = obj.optLong("ResourceID");
		comment.remindUsers = parseRemindUsers(obj.optJSONArray("remindUserList"));
		return comment;
	}

	/**
	 * Maps user id text to nickname. Non-object entries and entries lacking either value are
	 * skipped, and a repeated id keeps its last nickname. A null array gives null rather than an
	 * empty map.
	 */
	public static HashMap<String, String> parseRemindUsers(JSONArray remindUserList) {
		if (remindUserList != null) {
			HashMap<String, String> users = new HashMap<String, String>();
			for (int i = 0; i < remindUserList.length(); i++) {
				JSONObject remind = remindUserList.optJSONObject(i);
				if (remind == null) {
					continue;
				}
				String uid = remind.optString("userid");
				String nickName = remind.optString("nickname");
				if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(nickName)) {
					continue;
				}
				users.put(uid, nickName);
			}
			return users;
		}
		return null;
	}

	/**
	 * Joins non-null values with commas, then removes the trailing comma. For example, [1, null,
	 * 2] gives "1,2", and a null or empty collection gives empty text.
	 */
	public static String joinValues(Collection<?> col) {
		StringBuffer buff = new StringBuffer();
		if (col != null && col.size() > 0) {
			for (Object value : col) {
				if (value == null) continue;
				buff.append(value).append(",");
			}
		}
		if (buff.length() > 0) {
			buff.deleteCharAt(buff.length() - 1);
		}
		return buff.toString();
	}

	/**
	 * URL-decodes the text as UTF-8, Base64-decodes it, and reads the bytes as UTF-8. It then
	 * converts that to bytes with CryptoUtil.toBytes and decrypts them with the CryptoUtil key and
	 * IV constants. On any exception enc_url is not reassigned, so the input comes back unchanged.
	 */
	public static String decryptUrl(String enc_url) {
		if (!TextUtils.isEmpty(enc_url)) {
			try {
				byte[] urlBuf = Base64Codec.decode(URLDecoder.decode(enc_url, "utf-8"));
				String utf = new String(urlBuf, "utf-8");
				byte[] plainBuf = CryptoUtil.decrypt(CryptoUtil.KEY, CryptoUtil.DESIV, CryptoUtil.toBytes(utf));
				// The decrypted bytes are read with the platform default charset, not an explicit
				// UTF-8.
				enc_url = new String(plainBuf);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
		return enc_url;
	}
}
