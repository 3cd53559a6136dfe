/*
 * Sends GET requests to endpoint paths on one host and parses the JSON replies into holder objects
 * that the caller passes in. All requests go through the one Connect held in conn, so progress,
 * cancel and exit act on that shared connection. login stores the uid and verify tokens in public
 * fields. The other calls take uid and verify as arguments, and message, news and birthdayList
 * overwrite kaixinUID from the reply. Each parsing method returns the reply's "ret" value, or 0
 * when the read yields nothing or parsing throws.
 */
package com.jw.http;

import com.sonyericsson.kx.DynamicItem;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class KaiXinInterface {

	/**
	 * The constructor hands host plus this path to Connect; the other paths are appended to host
	 * per request.
	 */
	static final String SERVER_TEST = "/check/online.php"; // 检查服务器是否工作

	// 用户相关
	static final String KX_LOGIN = "/login/login.php"; // 登录
	static final String KX_HOME = "/home/index.php"; // 进入主页

	static final String KX_MSG = "/msg/index.php"; // 新消息条数

	static final String KX_UPDATESTATUS = "/home/update_status.php"; // 发状态
	static final String KX_INBOX = "/msg/inbox.php"; // 收件箱
	static final String KX_WRITEMESSAGE = "/msg/post.php"; // 发送悄悄话
	static final String KX_WRITENOTE = "/record/post.php"; // 发送日记

	static final String KX_NEWS = "/home/get_news.php"; // 取得动态，返回news数组
	static final String KX_POSTPHOTO = "/photo/post.php"; // 上传照片

	static final String KX_DETAILMESSAGE = "/msg/view.php"; // 消息详细内容
	static final String KX_COMMENTLIST = "/comment/index.php"; // 收到的评论列表
	static final String KX_COMMENTDETAIL = "/comment/index_view.php"; // 评论详细内容
	static final String KX_REPLYCOMMENT = "/comment/reply.php"; // 回复评论

	static final String KX_SENTCOMMENTLIST = "/comment/send.php"; // 发出的评论列表
	static final String KX_SENTCOMMENTDETAIL = "/comment/send_view.php"; // 发出的评论详细内容
	static final String KX_SYSTEMMESSAGELIST = "/msg/sys.php"; // 系统信息列表
	static final String KX_BIRTHDAYLIST = "/msg/birthday.php"; // 生日列表
	static final String KX_SENDPRESENT = "/msg/send_gift.php"; // 发生日礼物

	static final String KX_RECEIVEDCOMMENTLIST = "/comment/uindex.php"; // 收到的留言列表
	static final String KX_RECEIVEDCOMMENTDETAIL = "/comment/uindex_view.php"; // 收到的留言详细内容
	static final String KX_SENTUSERCOMMENTLIST = "/comment/usend.php"; // 发出的留言列表
	static final String KX_SENTUSERCOMMENTDETAIL = "/comment/usend_view.php";// 发出的留言详细内容

	static final String KX_GARDENLIST = "/house/garden/getfriendmature.php"; // 可以收获的朋友列表
	static final String KX_GARDENDETAIL = "/house/garden/index.php"; // 菜地信息
	static final String KX_GARDENHARVEST = "/house/garden/havest.php"; // 菜地收获

	static final String KX_RANCHLIST = "/house/ranch/getfriendproduct2.php"; // 开心牧场列表
	static final String KX_RANCHDETAIL = "/house/ranch/index.php"; // 开心牧场状态
	static final String KX_RANCHHARVEST = "/house/ranch/havest.php"; // 开心牧场收获
	static final String KX_RANCHPRODUCT = "/house/ranch/product.php"; // 开心牧场产品

	/**
	 * Prefix for every endpoint path, so it must not end with a slash that would double the
	 * leading slash of the paths.
	 */
	String host;
	public Connect conn;

	public String kaixinVerify;
	public String kaixinWapVerify;
	static final String POST_URLTYPE = "application/x-www-form-urlencoded";
	static final String POST_PHOTOTYPE = "multipart/form-data";

	/**
	 * Set by a successful login and replaced by the uid in each message, news and birthdayList
	 * reply.
	 */
	public String kaixinUID;

	// 建立一个连接
	public KaiXinInterface(String strHost) {
		host = strHost;
		conn = new Connect(host + SERVER_TEST);
	}

	public int getProgress() {
		return conn.getProgress();
	}

	public void cancel() {
		conn.cancelHTTP();
	}

	// 登录: sets kaixinUID, kaixinVerify and kaixinWapVerify when the server accepts the login.
	public int login(String login, String password) {
		// Login and password are placed in the query string exactly as given; no encoding is
		// applied here.
		byte[] temp = conn.read(host + KX_LOGIN + "?login=" + login + "&password=" + password);
		if (temp == null || temp.length == 0)
			return 0;

		try {
			JSONObject obj = new JSONObject(new String(temp));
			// Only ret 1 causes the three tokens to be read; any other ret is returned as is and
			// leaves the fields untouched.
			int nRet = obj.getInt("ret");
			if (nRet == 1) {
				kaixinUID = obj.getString("uid");
				kaixinVerify = obj.getString("verify");
				kaixinWapVerify = obj.getString("wapVerify");
			}
			return nRet;
		} catch (Exception e) {
		}
		// A malformed reply or a missing key ends here, so 0 means both "no data" and "parse
		// failure".
		return 0;
	}

	// 获得新消息总数
	public int message(String uid, String verify, String type,
			KaiXinMessage message) {
		byte[] temp;
		// A null type sends the request without an mtype parameter.
		if (type == null) {
			temp = conn.read(host + KX_MSG + "?" + "uid=" + uid + "&verify="
					+ verify);
		} else {
			temp = conn.read(host + KX_MSG + "?" + "uid=" + uid + "&verify="
					+ verify + "&mtype=" + type);
		}

		if (temp == null || temp.length == 0)
			return 0;

		try {
			String string = new String(temp);
			temp = null;

			JSONObject obj = new JSONObject(string);

			// The holder is cleared and then refilled with one summary entry, not one entry per
			// notice.
			message.notices.removeAllElements();
			JSONArray ar = obj.getJSONArray("notices");
			int count = 0;
			JSONObject notice = null;
			for (int i = 0; i < ar.length(); ++i) {
				KaiXinMessageItem item = new KaiXinMessageItem();
				notice = ar.getJSONObject(i);
				item.mType = notice.getInt("mtype");
				item.num = notice.getInt("n");
				// Sums n over all notices; for example, notices with n 2 and 3 give count 5,
				// stored as the string "5".
				count += item.num;
				notice = null;
			}
			DynamicItem msg = new DynamicItem();
			msg.type = DynamicItem.MESSAGE;
			msg.strMessage=String.valueOf(count);
			message.notices.addElement(msg);

			ar = null;

			// Read after the notices; if these keys are missing, the notices have already been
			// replaced but 0 is returned.
			int nRet = obj.getInt("ret");
			kaixinUID = obj.getString("uid");
			obj = null;
			return nRet;
		} catch (Exception e) {
		}
		return 0;
	}
	private DynamicItem[] readMessages(String uid,String verify,KaiXinMessageItem item) throws JSONException{
		String jsonStr = null;
		byte[] temp = null;
		System.out.println(item.mType);
		// mType picks the endpoint: 1 inbox2, 2 received-message list, 3 received-comment list.
		// Any other value leaves temp null, so null is returned.
		switch (item.mType) {
		case 1:
			temp = conn.read(host + "/msg/inbox2.php?uid="
					+ uid + "&verify=" + verify
					+ "&n=" + item.num);
			break;
		case 2:
			temp = conn.read(host + "/comment/uindex.php?uid="
					+ uid + "&verify=" + verify
					+ "&n=" + item.num);
			break;
		case 3:
			temp = conn.read(host + "/comment/index.php?uid="
					+ uid + "&verify=" + verify
					+ "&n=" + item.num);
			break;
		default:
			break;
		}
		
		if (temp == null) {
			return null;
		}
		jsonStr = new String(temp);
		JSONObject msgJs = new JSONObject(jsonStr);
		// The array size comes from the reply's n, not from the msgs length. If n exceeds that
		// length, getJSONObject throws and the JSONException reaches the caller.
		int num = msgJs.getInt("n");
		DynamicItem[] items = new DynamicItem[num];
		JSONArray messages = msgJs.getJSONArray("msgs");
		for (int i = 0; i < num; i++) {
			JSONObject message = messages.getJSONObject(i);
			items[i] = new DynamicItem();
			items[i].ctime=message.getLong("ctime");
			items[i].flogo=message.getString("flogo");
			items[i].fname=message.getString("fnames");
			items[i].type=DynamicItem.MESSAGE;
			items[i].setStrMessage(message.getString("abscont"));
			items[i].nStatusType=message.getInt("mtype");
		}
		return items;
	}

	public int news(String uid, String verify, int nNum, KaiXinNews news) {
		byte[] temp = conn.read(host + KX_NEWS + "?uid=" + uid + "&verify=" + verify + "&n=" + nNum);
		
		if (temp == null || temp.length == 0) {
			return 0;
		}

		try {
			JSONObject obj = new JSONObject(new String(temp));

			// Because the list is cleared first, a parse failure partway through leaves only the
			// entries read so far while 0 is returned.
			news.news.removeAllElements();
			JSONArray ar = obj.getJSONArray("news");
			for (int i = 0; i < ar.length(); ++i) {
				KaiXinNewsItem item = new KaiXinNewsItem();
				JSONObject entry = ar.getJSONObject(i);

				item.fuid = entry.getString("fuid");
				item.fname = entry.getString("fname");
				item.flogo = entry.getString("flogo");
				item.nType = entry.getInt("ntype");
				item.intro = entry.getString("intro");
				// Here ctime is kept as text, while readMessages reads it as a long.
				item.ctime = entry.getString("ctime");
				news.news.addElement(item);
				entry = null;
			}
			ar = null;

			int nRet = obj.getInt("ret");
			kaixinUID = obj.getString("uid");
			obj = null;
			return nRet;
		} catch (Exception e) {
			return 0;
		}
	}
	/* 获得头像 */
	public byte[] GetIcon(String uid, String verify, String strURL) {
		if (null == strURL)
			return null;
		// URLs shorter than 7 characters return null without a request.
		if (strURL.length() < 7)
			return null;
		byte[] temp = conn.read(strURL);
		// One retry when the bytes lack a known image signature; the second result is returned
		// without checking.
		if (!validImage(temp)) {
			temp = conn.read(strURL);
		}
		return temp;
	}

	boolean validImage(byte[] tmp) {
		// JPG: FF D8
		// PNG: 89 50 4E 47
		// GIF: 47 49 46
		if (tmp == null || tmp.length < 4)
			return false;
		if (tmp[0] == (byte) 0x47 && tmp[1] == (byte) 0x49
				&& tmp[2] == (byte) 0x46)
			return true;
		if (tmp[0] == (byte) 0xff && tmp[1] == (byte) 0xd8)
			return true;
		if (tmp[0] == (byte) 0x89 && tmp[1] == (byte) 0x50
				&& tmp[2] == (byte) 0x4e && tmp[3] == (byte) 0x47)
			return true;
		return false;
	}

	public void exit() {
		conn.stopThread();
	}

	public int birthdayList(String uid, String verify, int nNum,
			KaiXinBirthdayList list) {
		byte[] temp = conn.read(host + KX_BIRTHDAYLIST + "?uid=" + uid
				+ "&verify=" + verify + "&n=" + nNum);
		if (temp == null || temp.length == 0) {
			return 0;
		}

		try {
			JSONObject obj = new JSONObject(new String(temp));

			list.items.removeAllElements();
			// Birthday entries are read from the "sysmsgs" array.
			JSONArray ar = obj.getJSONArray("sysmsgs");
			for (int i = 0; i < ar.length(); ++i) {
				KaiXinBirthdayListItem item = new KaiXinBirthdayListItem();
				JSONObject entry = ar.getJSONObject(i);

				item.flogo = entry.getString("flogo");
				item.smid = entry.getString("smid");
				item.fuid = entry.getString("fuid");
				item.fname = entry.getString("fname");
				item.bday = entry.getString("bday");
				item.description = entry.getString("description");
				// presentSent becomes true exactly when the reply's value is 0.
				item.presentSent = (entry.getInt("presentSent") == 0);
				item.ctime = entry.getString("ctime");
				list.items.addElement(item);
				entry = null;
			}

			int nRet = obj.getInt("ret");
			kaixinUID = obj.getString("uid");
			obj = null;
			return nRet;
		} catch (Exception e) {
			return 0;
		}
	}
}
