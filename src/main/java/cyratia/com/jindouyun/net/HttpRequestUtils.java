/*
 * Builds the form parameters for each server call and hands them to the shared HttpThreadPool
 * instance, together with one Server.InterfaceUrl field, one Server.CMD field and the caller's
 * Handler. Each method except the empty Default follows the same path: create a fresh LinkedList
 * of BasicNameValuePair, add the pairs in a fixed order, then make one call to doHttpPost, or to
 * doHttpPostWithFiles when an image path may go along. The class holds no state of its own, so its
 * methods need no particular calling order and separate calls never share a list. Every method
 * returns void, so the server's answer can reach the caller only through what the pool does with
 * the handler it was given. Argument values pass through unchanged; only BMIInfo, updateUserInfo
 * and suggestion test an argument before sending.
 */
package cyratia.com.jindouyun.net;

import android.os.Handler;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Http接口业务逻辑处理类
 */
public class HttpRequestUtils {

	/**
	 * 重置密码获取验证码
	 * @param phoneNum
	 * @param handler
	 */
	public static void resetPwdGetCode(String phoneNum, Handler handler){
		// Sends a single pair keyed "tel". The number is not checked here: BasicNameValuePair
		// rejects only a null name, so a null phoneNum still becomes a pair with a null value.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
		BasicNameValuePair paramName = new BasicNameValuePair("tel", phoneNum);
		paramList.add(paramName);
		// The parameters match registerGetCode exactly; the two calls differ only in which Server
		// fields go to the pool.
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.resetPwdGetCode, Server.CMD.resetPwdGetCode, paramList, handler);
	}

	/**
	 * 注册获取验证码
	 * @param phoneNum
	 * @param handler
	 */
	public static void registerGetCode(String phoneNum, Handler handler){
		// Same single "tel" pair as resetPwdGetCode, paired with the register Server fields
		// instead.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
		BasicNameValuePair paramName = new BasicNameValuePair("tel", phoneNum);
		paramList.add(paramName);
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.registerGetCode, Server.CMD.registerGetCode, paramList, handler);
	}

	/**
	 * 注册
	 */
	public static void setCode(String phoneNum,String password,String yzm,String cid,String type,Handler handler)
	{
		// The phone number goes out under "username", not "tel", and cid goes out under "device".
		// The list order is username, password, yzm, device, type, which follows the add calls
		// below rather than the parameter order.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
		BasicNameValuePair paramName = new BasicNameValuePair("username", phoneNum);
		BasicNameValuePair paramPassword = new BasicNameValuePair("password", password);
		BasicNameValuePair paramYzm = new BasicNameValuePair("yzm",yzm);
		BasicNameValuePair paramCid = new BasicNameValuePair("device",cid);
		BasicNameValuePair paramType = new BasicNameValuePair("type",type);
		paramList.add(paramName);
		paramList.add(paramPassword);
		paramList.add(paramYzm);
		paramList.add(paramCid);
		paramList.add(paramType);
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.setCode,Server.CMD.setCode,paramList, handler);
	}

	/**
	 * 登录接口
	 * @param username
	 * @param password
	 * @param type
	 * @param device
	 * @param handler
	 */
	public static void login(String username, String password,String type, String device, Handler handler){
		// Four pairs in the order username, password, type, device. Here type comes before device,
		// while setCode adds device before type.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
		BasicNameValuePair paramName = new BasicNameValuePair("username", username);
		BasicNameValuePair paramPassword = new BasicNameValuePair("password", password);
		BasicNameValuePair paramType = new BasicNameValuePair("type", type);
		BasicNameValuePair paramDevice = new BasicNameValuePair("device", device);
		paramList.add(paramName);
		paramList.add(paramPassword);
		paramList.add(paramType);
		paramList.add(paramDevice);
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.login, Server.CMD.login, paramList, handler);
	}

	/**
	 * 重置密码
	 * @param tel
	 * @param yzm
	 * @param password
	 * @param rpassword
	 * @param handler
	 */
	public static void resetPwd(String tel, String yzm, String password, String rpassword, Handler handler){
		// The two new passwords go out under the literal keys "pawssord" and "rpawssord" as
		// written; changing these strings changes what the pool receives. Both values are sent as
		// given and are not compared with each other here.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
		BasicNameValuePair paramTel = new BasicNameValuePair("tel", tel);
		BasicNameValuePair paramYzm = new BasicNameValuePair("yzm", yzm);
		BasicNameValuePair paramPassword = new BasicNameValuePair("pawssord", password);
		BasicNameValuePair paramrpassword = new BasicNameValuePair("rpawssord", rpassword);
		paramList.add(paramTel);
		paramList.add(paramYzm);
		paramList.add(paramPassword);
		paramList.add(paramrpassword);
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.resetPwd, Server.CMD.resetPwd, paramList, handler);
	}

	/**
	 * 获取健康预测详情
	 * @param historyId
	 * @param handler
	 */
	public static void healthTroubleInfo(String historyId, Handler handler){
		// The history id is sent under the plain key "id", the same key subHealthInfo uses.
		LinkedList<BasicNameValuePair> paramList =new LinkedList<BasicNameValuePair>();
		BasicNameValuePair paramId = new BasicNameValuePair("id", historyId);
		paramList.add(paramId);
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.healthTroubleInfo, Server.CMD.healthTroubleInfo, paramList, handler);
	}


	/**
	 * 首页交互接口
	 * @param cate_id
	 * @param handler
	 */
	public static void interactOne(String cate_id,Handler handler){
		// Posts to the InterfaceUrl field named interact with the CMD field interactOne. The later
		// interact(String) method uses the fields named interacrt, so these two methods do not
		// share Server fields.
		LinkedList<BasicNameValuePair> paramlist =new LinkedList<BasicNameValuePair>();
		BasicNameValuePair paramid = new BasicNameValuePair("cate_id", cate_id);

		paramlist.add(paramid);

		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.interact, Server.CMD.interactOne, paramlist, handler);
	}

	/**
	 * 亚健康预测详情
	 * @param historyId
	 * @param handler
	 */
	public static void subHealthInfo(String historyId, Handler handler){
		// Same shape as healthTroubleInfo, with one "id" pair, but sent with the subHealthInfo
		// Server fields.
		LinkedList<BasicNameValuePair> paramList =new LinkedList<BasicNameValuePair>();
		BasicNameValuePair paramId = new BasicNameValuePair("id", historyId);
		paramList.add(paramId);
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.subHealthInfo, Server.CMD.subHealthInfo, paramList, handler);
	}

	/**
	 * 获取BMI数据，id 为空时不传
	 * @param id
	 * @param handler
	 */
	public static void  BMIInfo(String id,Handler handler){
		// The id pair is optional. With id null the list stays empty and the post carries zero
		// pairs. With id "" the value is not null, so the pair "id"="" is still sent.
		LinkedList<BasicNameValuePair> paramList =new LinkedList<BasicNameValuePair>();
		if(id!=null){
			BasicNameValuePair paramId = new BasicNameValuePair("id",id);
			paramList.add(paramId);
		}
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.BMI, Server.CMD.BMI, paramList, handler);
	}

	/**
	 * 完善用户信息
	 * @param sex ：性别
	 * @param name ：用户昵称
	 * @param y ：出生年月 年份
	 * @param m ：月份
	 * @param d ：日
	 * @param height ：身高
	 * @param weight ：体重
	 * @param blist
	 * @param ylist
	 * @param handler
	 */
	public static void userInfo(String sex  ,String name ,String y ,String m  ,String d  ,String height  ,String weight  ,String blist  ,String ylist,Handler handler){
		// Nine pairs. The birth date arrives already split into y, m and d strings, and blist and
		// ylist are passed on as opaque strings. updateUserInfo sends the same first seven keys
		// but leaves out these last two.
		LinkedList<BasicNameValuePair> paramList =new LinkedList<BasicNameValuePair>();
		BasicNameValuePair basicNameValuePairSex = new BasicNameValuePair("sex", sex);
		BasicNameValuePair basicNameValuePairName = new BasicNameValuePair("name", name);
		BasicNameValuePair basicNameValuePairY = new BasicNameValuePair("y", y);
		BasicNameValuePair basicNameValuePairM = new BasicNameValuePair("m", m);
		BasicNameValuePair basicNameValuePaird = new BasicNameValuePair("d", d);
		BasicNameValuePair basicNameValuePairHeight = new BasicNameValuePair("height", height);
		BasicNameValuePair basicNameValuePairWeight = new BasicNameValuePair("weight", weight);
		BasicNameValuePair basicNameValuePairblist = new BasicNameValuePair("blist", blist);
		BasicNameValuePair basicNameValuePairylist = new BasicNameValuePair("ylist", ylist);

		// The add order below fixes the order of the pairs in the list: sex, name, y, m, d,
		// height, weight, blist, ylist.
		paramList.add(basicNameValuePairSex);
		paramList.add(basicNameValuePairName);
		paramList.add(basicNameValuePairY);
		paramList.add(basicNameValuePairM);
		paramList.add(basicNameValuePaird);
		paramList.add(basicNameValuePairHeight);
		paramList.add(basicNameValuePairWeight);
		paramList.add(basicNameValuePairblist);
		paramList.add(basicNameValuePairylist);




		// A single plain post with no file map, unlike updateUserInfo, which takes the file upload
		// path.
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.userInfo, Server.CMD.userInfo, paramList, handler);

	}

	/**
	 * 获取首页信息
	 * @param handler
	 */
	public static void  indexInfo(Handler handler){
		// No parameters are needed, but an empty list rather than null is still handed to the
		// pool, as in every other parameterless method here.
		LinkedList<BasicNameValuePair> paramList =new LinkedList<BasicNameValuePair>();

		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.index, Server.CMD.index, paramList, handler);
	}

	/**
	 * 健康预测历史数据列表
	 * @param handler
	 */
	public static void healthHistoryList(Handler handler){
		// Empty parameter list; the request depends only on the healthHistory Server fields.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.healthHistory, Server.CMD.healthHistory, paramList, handler);
	}

	/**
	 * 亚健康预测历史数据列表
	 * @param handler
	 */
	public static void subHealthHistoryList(Handler handler){
		// Empty parameter list, like healthHistoryList, but sent with the subHealthHistory Server
		// fields.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.subHealthHistory, Server.CMD.subHealthHistory, paramList, handler);
	}

	/**
	 * bmi历史数据列表
	 * @param handler
	 */
	public static void bmiHistoryList(Handler handler){
		// Empty parameter list, sent with the bmiHistory Server fields.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.bmiHistory, Server.CMD.bmiHistory, paramList, handler);
	}


	/**
	 * 健康和亚健康专家建议
	 * @param cateId
	 * @param type
	 * @param historyId
	 * @param handler
	 */
	public static void healthProfessionalAdvice(String cateId, String type, String historyId,  Handler handler){
		// The history id goes out under the camel-case key "historyId" here, while
		// healthTroubleInfo and subHealthInfo send a history id under "id".
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
		BasicNameValuePair basicNameValuePairCate = new BasicNameValuePair("cate_id", cateId);
		BasicNameValuePair basicNameValuePairType = new BasicNameValuePair("type",type);
		BasicNameValuePair basicNameValuePairHistoryId = new BasicNameValuePair("historyId", historyId);
		paramList.add(basicNameValuePairCate);
		paramList.add(basicNameValuePairType);
		paramList.add(basicNameValuePairHistoryId);
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.professionalAdvice, Server.CMD.professionalAdvice, paramList, handler);
	}

	/**
	 * 第三方登陆
	 * @param logintype
	 * @param openid
	 * @param type
	 * @param device
	 * @param name
	 * @param authImg
	 * @param handler
	 */
	public static void tertiary(String logintype,String openid,String type,String device,String name,String authImg,Handler handler){


		// The pairs are built in one order but added in another. The list order follows the add
		// calls: logintype, openid, type, device, name, authImg.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
		BasicNameValuePair paramlogintype= new BasicNameValuePair("logintype",logintype);
		BasicNameValuePair paramopenid = new BasicNameValuePair("openid",openid);
		BasicNameValuePair paramname = new BasicNameValuePair("name",name);
		BasicNameValuePair paramauthImg = new BasicNameValuePair("authImg",authImg);
		BasicNameValuePair paramtype = new BasicNameValuePair("type",type);
		BasicNameValuePair paramdevice = new BasicNameValuePair("device",device);
		// Insertion order into the LinkedList is the order the pool receives, so reordering these
		// adds changes the request's parameter sequence.
		paramList.add(paramlogintype);
		paramList.add(paramopenid);
		paramList.add(paramtype);
		paramList.add(paramdevice);
		paramList.add(paramname);
		paramList.add(paramauthImg);
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.tertiary, Server.CMD.tertiary, paramList, handler);
	}

	/**
	 * 获取热门话题
	 * @param news_id
	 * @param handler
	 */
	public static void tags(String news_id ,Handler handler){

		// One "news_id" pair. The same key is used by zan, discuss, newest, Yonghu, History and
		// both improve methods.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();

		BasicNameValuePair paramnews_id=new BasicNameValuePair("news_id",news_id);

		paramList.add(paramnews_id);

		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.tags, Server.CMD.tags, paramList, handler);
	}

	/**
	 * 发表评论
	 * @param news_id
	 * @param content
	 * @param handler
	 */
	public static void discuss(String  news_id,String content,Handler handler){


		// Sends news_id and then content. These are the same two keys as improveAddComment, but
		// with the discuss Server fields.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();

		BasicNameValuePair paramnews_id=new BasicNameValuePair("news_id",news_id);



		BasicNameValuePair paramcontent = new BasicNameValuePair("content",content);


		paramList.add(paramnews_id);

		paramList.add(paramcontent);


		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.discuss, Server.CMD.discuss, paramList, handler);

	}
	/**
	 * 赞
	 * @param news_id
	 * @param handler
	 */
	public static void zan(String news_id,Handler handler){


		// Only the article id is sent; the request carries no value saying whether a like is being
		// added or removed.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();

		BasicNameValuePair paramnews_id=new BasicNameValuePair("news_id",news_id);



		paramList.add(paramnews_id);



		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.zan, Server.CMD.zan, paramList, handler);

	}
	/**
	 * 评论点赞
	 * @param rid
	 * @param handler
	 */
	public static void interact(String rid,Handler handler){


		// Sends the comment id under "rid" with the Server fields named interacrt, which differ
		// from the interact fields used by interactOne.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();

		BasicNameValuePair paramrid=new BasicNameValuePair("rid",rid);



		paramList.add(paramrid);



		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.interacrt, Server.CMD.interacrt, paramList, handler);

	}
	/**
	 * 最新评论-详细
	 * @param news_id
	 * @param page
	 * @param type
	 * @param handler
	 */
	public static void newest(String news_id,String page ,String type,Handler handler){


		// Page is a String, so the caller formats it; for example, page 2 must be passed as "2"
		// and goes out unchanged. The order is news_id, page, type.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();

		BasicNameValuePair paramnews_id=new BasicNameValuePair("news_id",news_id);

		BasicNameValuePair parampage =new BasicNameValuePair("page",page);

		BasicNameValuePair paramType = new BasicNameValuePair("type",type);

		paramList.add(paramnews_id);

		paramList.add(parampage);

		paramList.add(paramType);

		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.newest, Server.CMD.newest, paramList, handler);

	}

	/**
	 * 互动列表-详细
	 * @param cate_id
	 * @param page
	 * @param handler
	 */
	public static void Interactive(String cate_id,String page ,Handler handler){


		// Two pairs, cate_id then page. Interactive, interact and interactOne are three separate
		// methods, each with its own Server fields.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();

		BasicNameValuePair paramcate_id=new BasicNameValuePair("cate_id",cate_id);

		BasicNameValuePair parampage =new BasicNameValuePair("page",page);

		paramList.add(paramcate_id);

		paramList.add(parampage);



		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.Interactive, Server.CMD.Interactive, paramList, handler);

	}
	/**
	 * 立即下单
	 * @param name
	 * @param tel
	 * @param ordertime
	 * @param num
	 * @param address
	 * @param handler
	 */
	public static void site(String name ,String tel ,String ordertime, String num,String address,Handler handler){


		// Five order pairs in the order name, tel, ordertime, num, address, sent with the Server
		// fields named stie.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();

		BasicNameValuePair paramname=new BasicNameValuePair("name",name);

		BasicNameValuePair paramtel =new BasicNameValuePair("tel",tel);

		BasicNameValuePair paramordertime = new BasicNameValuePair("ordertime",ordertime);

		BasicNameValuePair paramnum = new BasicNameValuePair("num",num);

		BasicNameValuePair paramaddress = new BasicNameValuePair("address",address);

		paramList.add(paramname);

		paramList.add(paramtel);

		paramList.add(paramordertime);

		paramList.add(paramnum);

		paramList.add(paramaddress);



		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.stie, Server.CMD.stie, paramList, handler);

	}
	// 详细信息页面
	public static void detail(String order_id ,Handler handler){

		// One "order_id" pair, sent with the indelt Server fields.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();

		BasicNameValuePair paramorder_id=new BasicNameValuePair("order_id",order_id);

		paramList.add(paramorder_id);

		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.indelt, Server.CMD.indelt, paramList, handler);

	}
	//取消订单
	public static void cancel(String order_id ,Handler handler){

		// Same single "order_id" pair as detail, but with the cancleindelt fields; only the Server
		// fields separate viewing an order from cancelling it.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();

		BasicNameValuePair paramorder_id=new BasicNameValuePair("order_id",order_id);

		paramList.add(paramorder_id);

		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.cancleindelt, Server.CMD.cancleindelt, paramList, handler);

	}
	//获取评论页面
	public static void comment(String order_id ,Handler handler){

		// Sent with the Server fields named details, not with fields named after comments, and
		// again carries just "order_id".
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();

		BasicNameValuePair paramorder_id=new BasicNameValuePair("order_id",order_id);

		paramList.add(paramorder_id);

		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.details, Server.CMD.details, paramList, handler);

	}

	//添加评论
	public static void addcomment(String order_id ,String type,String professional,String service,String efficiency,String content,Handler handler){

		// Six pairs. The three ratings, professional, service and efficiency, are passed as
		// strings, so any numeric range is left to the caller and the server.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();

		BasicNameValuePair paramorder_id=new BasicNameValuePair("order_id",order_id);

		BasicNameValuePair paramtype=new BasicNameValuePair("type",type);

		BasicNameValuePair paramprofessional=new BasicNameValuePair("professional",professional);

		BasicNameValuePair paramservice=new BasicNameValuePair("service",service);

		BasicNameValuePair paramefficiency=new BasicNameValuePair("efficiency",efficiency);

		BasicNameValuePair paramcontent=new BasicNameValuePair("content",content);
		paramList.add(paramorder_id);
		paramList.add(paramtype);
		paramList.add(paramprofessional);
		paramList.add(paramservice);
		paramList.add(paramefficiency);
		paramList.add(paramcontent);




		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.addcomment, Server.CMD.addcomment, paramList, handler);

	}

	//订单验证
	public static void checkindelt(String number,Handler handler){

		// The order to check is sent under the key "number".
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();

		BasicNameValuePair paramnumber=new BasicNameValuePair("number",number);

		paramList.add(paramnumber);


		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.checkindelt, Server.CMD.checkindelt, paramList, handler);

	}
	//我的订单
	public static void myindelt(String page,Handler handler){

		// Only the page string is sent; no user or order id is added here.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();

		BasicNameValuePair parampage=new BasicNameValuePair("page",page);

		paramList.add(parampage);


		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.myindelt, Server.CMD.myindelt, paramList, handler);

	}
	//使用订单验证
	public static void Present(String name ,String tel,String address ,String order,Handler handler){

		// Four pairs in the order name, tel, address, order, sent with the presentindelt Server
		// fields.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();

		BasicNameValuePair paramname=new BasicNameValuePair("name",name);

		BasicNameValuePair paramtel=new BasicNameValuePair("tel",tel);
		BasicNameValuePair paramaddress=new BasicNameValuePair("address",address);
		BasicNameValuePair paramorder=new BasicNameValuePair("order",order);

		paramList.add(paramname);

		paramList.add(paramtel);

		paramList.add(paramaddress);

		paramList.add(paramorder);


		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.presentindelt, Server.CMD.presentindelt, paramList, handler);

	}
	//首页用户页面
	public static void Yonghu(String news_id,Handler handler){


		// One "news_id" pair, sent with the Yonghu Server fields.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();

		BasicNameValuePair paramnews_id=new BasicNameValuePair("news_id",news_id);



		paramList.add(paramnews_id);



		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.Yonghu, Server.CMD.Yonghu, paramList, handler);

	}

	/**
	 * 增加新的BMI记录
	 * @param height
	 * @param weight
	 * @param handler
	 */
	public static void addBMI( String height, String weight, Handler handler){
		// Height and weight stay strings and are not parsed here, so "170" and "170.0" reach the
		// pool exactly as given.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
		BasicNameValuePair paramHeight = new BasicNameValuePair("height", height);
		BasicNameValuePair paramtWeight = new BasicNameValuePair("weight", weight);
		paramList.add(paramHeight);
		paramList.add(paramtWeight);
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.addBMI, Server.CMD.addBMI, paramList, handler);
	}

	/**
	 * 更新用户信息及logo
	 * @param sex ：性别
	 * @param name ：用户昵称
	 * @param y ：出生年月 年份
	 * @param m ：月份
	 * @param d ：日
	 * @param height ：身高
	 * @param weight ：体重
	 * @param logoUrl 头像图片路径，为空时不上传
	 * @param handler
	 */
	public static void updateUserInfo(String sex,String name,String y,String m,String d,String height,String weight,
									  String logoUrl, Handler handler){
		// The same seven profile keys as userInfo, without blist and ylist, because this call goes
		// through the file upload path.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
		BasicNameValuePair basicNameValuePairSex = new BasicNameValuePair("sex", sex);
		BasicNameValuePair basicNameValuePairName = new BasicNameValuePair("name", name);
		BasicNameValuePair basicNameValuePairY = new BasicNameValuePair("y", y);
		BasicNameValuePair basicNameValuePairM = new BasicNameValuePair("m", m);
		BasicNameValuePair basicNameValuePaird = new BasicNameValuePair("d", d);
		BasicNameValuePair basicNameValuePairHeight = new BasicNameValuePair("height", height);
		BasicNameValuePair basicNameValuePairWeight = new BasicNameValuePair("weight", weight);

		paramList.add(basicNameValuePairSex);
		paramList.add(basicNameValuePairName);
		paramList.add(basicNameValuePairY);
		paramList.add(basicNameValuePairM);
		paramList.add(basicNameValuePaird);
		paramList.add(basicNameValuePairHeight);
		paramList.add(basicNameValuePairWeight);

		// A new HashMap is made on every call. When logoUrl is null or zero-length the map stays
		// empty but is still passed, so doHttpPostWithFiles always receives a non-null map.
		// Otherwise the path is stored under "img".
		Map<String, String> fileMap = new HashMap<String, String>();
		if(logoUrl != null && !"".equals(logoUrl)){
			fileMap.put("img", logoUrl);
		}

		// The form pairs and the file map go to the pool separately.
		HttpThreadPool.getInstance().doHttpPostWithFiles(Server.InterfaceUrl.updateInfo, Server.CMD.updateInfo, paramList, fileMap, handler);
	}

	/**
	 * 获取用户信息
	 * @param handler
	 */
	public static void getUserInfo(Handler handler){
		// Empty parameter list, sent with the getUserInfo Server fields.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.getUserInfo, Server.CMD.getUserInfo, paramList, handler);
	}

	// 地址
	public static void  Myaddress(Handler handler){
		// Empty parameter list, sent with the Myaddress Server fields.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.Myaddress, Server.CMD.Myaddress, paramList,handler);
	}

	//新增地址
	public static void  Adaddress (String number,String address,String defaultAddress,Handler handler){

		// Three pairs in the order number, address, defaultAddress. The defaultAddress flag is a
		// string and is passed through as given.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();

		BasicNameValuePair paramnumber = new BasicNameValuePair("number", number);

		BasicNameValuePair paramaddress = new BasicNameValuePair("address", address);

		BasicNameValuePair paramdefaultAddress = new BasicNameValuePair("defaultAddress",defaultAddress);

		paramList.add(paramnumber);

		paramList.add(paramaddress);

		paramList.add(paramdefaultAddress);

		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.Adaddress, Server.CMD.Adaddress, paramList, handler);

	}

	//修改地址
	public static void   Alteladdress(String id ,String address ,String number,String defaultAddress,Handler handler){

		// The argument order here (id, address, number, defaultAddress) differs from Adaddress
		// (number, address, defaultAddress), so callers must follow each method's own signature.
		// In the list, id comes first and is followed by address, number and defaultAddress.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();

		BasicNameValuePair paramid=new BasicNameValuePair("id",id);

		BasicNameValuePair paramaddress = new BasicNameValuePair("address", address);

		BasicNameValuePair paramnumber = new BasicNameValuePair("number", number);

		BasicNameValuePair paramdefaultAddress = new BasicNameValuePair("defaultAddress", defaultAddress);

		paramList.add(paramid);

		paramList.add(paramaddress);

		paramList.add(paramnumber);

		paramList.add(paramdefaultAddress);

		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.Alteladdress, Server.CMD.Alteladdress, paramList, handler);

	}

	//删除地址
	public static void  deleaddress(String id,Handler handler){

		// Only the address id is sent.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();

		BasicNameValuePair paramid=new BasicNameValuePair("id",id);

		paramList.add(paramid);

		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.deleaddress, Server.CMD.deleaddress, paramList, handler);

	}


	/**
	 * 留言
	 * @param content
	 * @param picUrl
	 * @param handler
	 */
	public static void suggestion( String content, String picUrl, Handler handler){

		// The message text is the only form pair.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
		BasicNameValuePair basicNameValuePairContent = new BasicNameValuePair("content", content);
		paramList.add(basicNameValuePairContent);

		// The same optional "img" rule as updateUserInfo: a null or zero-length picUrl leaves the
		// map empty, and the map is still passed.
		Map<String, String> fileMap = new HashMap<String, String>();
		if(picUrl != null && !"".equals(picUrl)){
			fileMap.put("img", picUrl);
		}


		// Sent with InterfaceUrl.suggestion and CMD.suggesstion, as spelled here.
		HttpThreadPool.getInstance().doHttpPostWithFiles(Server.InterfaceUrl.suggestion, Server.CMD.suggesstion, paramList, fileMap, handler);

	}

	// 文章详情
	public static void History(String news_id,Handler handler){


		// One "news_id" pair, sent with the History Server fields.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();

		BasicNameValuePair paramnews_id=new BasicNameValuePair("news_id",news_id);



		paramList.add(paramnews_id);



		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.History, Server.CMD.History, paramList, handler);

	}


	/**
	 * Has an empty body: it builds no list and calls no pool method.
	 */
	public static void Default()
	{
	}
	/**
	 * app 下载地址和信息
	 * @param handler
	 */
	public static void appUpdate(Handler handler)
	{
		// Empty parameter list, sent with the appUpdate Server fields.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.appUpdate, Server.CMD.appUpdate, paramList, handler);
	}
	/**
	 * 发送绑定/更换 / 解绑中的验证码
	 * @param tel
	 * @param handler
	 */
	public static void binging(String tel,Handler handler)
	{
		// The same single "tel" pair as the two get-code methods, sent with the binging Server
		// fields.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
		BasicNameValuePair paramtel = new BasicNameValuePair("tel",tel);
		paramList.add(paramtel);
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.binging,Server.CMD.binging, paramList,handler);
	}
	/**
	 * 绑定/更换手机号
	 * @param handler
	 */
	public static void bingingpasswordd(String tel,String yzm, String newPawssord,String rePawssord,Handler handler)
	{
		// Four pairs under the keys "tel", "yzm", "newPawssord" and "rePawssord". These differ
		// from the "pawssord" and "rpawssord" keys that resetPwd sends.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
		BasicNameValuePair paramtel = new BasicNameValuePair("tel",tel);
		BasicNameValuePair paramyzm = new BasicNameValuePair("yzm",yzm);
		BasicNameValuePair paramnewPawssord = new BasicNameValuePair("newPawssord",newPawssord);
		BasicNameValuePair paramtrePawssord = new BasicNameValuePair("rePawssord",rePawssord);
		paramList.add(paramtel);
		paramList.add(paramyzm);
		paramList.add(paramnewPawssord);
		paramList.add(paramtrePawssord);
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.bingingpasswordd,Server.CMD.bingingpasswordd, paramList,handler);
	}

	/**
	 * 变美发表评论
	 * @param news_id 文章的ID
	 * @param content 评论的内容
	 * @param handler
	 */
	public static void improveAddComment(String news_id, String content, Handler handler){
		// Sends news_id and then content, the same keys as discuss, but with the improveAddComment
		// Server fields.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
		BasicNameValuePair paramId = new BasicNameValuePair("news_id",news_id);
		BasicNameValuePair paramContent = new BasicNameValuePair("content",content);
		paramList.add(paramId);
		paramList.add(paramContent);
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.improveAddComment, Server.CMD.improveAddComment, paramList, handler);
	}

	/**
	 * 变美评论列表
	 * @param news_id 文章的ID
	 * @param page 第几页的评论数据
	 * @param type
	 * @param handler
	 */
	public static void improveCommentList(String news_id, String page, String type, Handler handler){


		// Writes to standard output before the request is built. String concatenation turns a null
		// type into "null", so a null type prints "improveCommentListnull".
		System.out.println("improveCommentList"+type);
		// Three pairs in the order news_id, page, type, the same keys as newest, sent with the
		// improveCommentList Server fields.
		LinkedList<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
		BasicNameValuePair paramId = new BasicNameValuePair("news_id",news_id);
		BasicNameValuePair paramIndex = new BasicNameValuePair("page",page);
		BasicNameValuePair paramType = new BasicNameValuePair("type",type);
		paramList.add(paramId);
		paramList.add(paramIndex);
		paramList.add(paramType);
		HttpThreadPool.getInstance().doHttpPost(Server.InterfaceUrl.improveCommentList, Server.CMD.improveCommentList, paramList, handler);

	}

}
