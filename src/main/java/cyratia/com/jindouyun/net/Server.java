/*
 * Holds the server base address and two tables of constants for each server call. `CMD` gives each
 * call an integer code, and `InterfaceUrl` gives it a relative route. Callers pass a route and a
 * code to `HttpThreadPool`, which joins the route onto `SERVER_URL`. Nothing here is computed at
 * run time except the base address.
 */
package cyratia.com.jindouyun.net;

/**
 * 类的描述:服务器相关数据
 * 处理逻辑: 决定服务器地址及接口
 * */
public class Server {

	/**
	 * Read once when the class loads, from the system property `"jindouyun.server"`, with the
	 * given default when the property is absent. The value should end in `"/"`, because
	 * `HttpThreadPool` appends routes to it directly.
	 */
	public static final String SERVER_URL = System.getProperty("jindouyun.server", "https://www.api-backend.example/");


	/*服务器接口指令*/
	public static final class CMD {
		/**
		 * Request codes passed as `CMD` alongside a route. Every value in this class is distinct,
		 * which lets a single result handler tell the calls apart.
		 */
		public static final int login = 1;
		public static final int resetPwdGetCode = 2;
		public static final int registerGetCode = 3;
		public static final int setCode = 4;
		public static final int resetPwd = 5;
		public static final int healthTroubleInfo = 6;
		public static final int interactOne = 7;
		public static final int subHealthInfo = 8;
		public static final int BMI = 9;
		public static final int userInfo = 10;
		public static final int index = 11;
		/**
		 * Codes 12 to 14 are declared out of numeric order. Their values, not their positions, are
		 * what count.
		 */
		public static final int bmiHistory = 14;
		public static final int subHealthHistory = 13;
		public static final int healthHistory = 12;
		public static final int addBMI = 16;
		public static final int updateInfo = 17;
		public static final int getUserInfo = 18;
		/**
		 * No constant here uses 19, so the sequence jumps from 18 to 20.
		 */
		public static final int tertiary = 20;
		public static final int tags = 21;
		public static final int discuss = 22;
		public static final int zan = 23;
		public static final int interacrt = 24;
		public static final int newest = 25;
		public static final int Interactive = 26;
		public static final int stie = 27;
		public static final int indelt = 28;
		public static final int myindelt = 29;
		public static final int cancleindelt = 30;
		public static final int presentindelt = 31;
		public static final int checkindelt = 32;
		public static final int addcomment = 33;
		public static final int details = 34;
		public static final int Yonghu = 35;
		public static final int Adaddress = 36;
		public static final int Alteladdress = 37;
		public static final int deleaddress = 38;
		public static final int Myaddress = 39;
		/*建议*/
		public static final int suggesstion = 40;
		/*历史消息*/
		public static final int History = 41;
		/*检测更新**/
		public static final int appUpdate = 42;
		/*手机绑定发送验证码*/
		public static final int binging = 43;
		/*绑定手机*/
		public static final int bingingpasswordd = 44;
		/*完善评论*/
		public static final int improveAddComment = 45;
		/*评论列表*/
		public static final int improveCommentList = 46;

		/**
		 * Declared last but holds 15, which fills the gap between 14 and 16.
		 */
		public static final int professionalAdvice = 15;
	}

	/* 服务器接口 */
	public static final class InterfaceUrl {
		/* 登录接口 */
		public static final String login = "app.php?r=login";
		/* 重置密码获取验证码接口 */
		public static final String resetPwdGetCode = "app.php?r=login/edit";
		/* 注册获取验证码接口 */
		public static final String registerGetCode = "app.php?r=login/yzm";
		/* 注册接口 */
		public static final String setCode = "app.php?r=login/register";
		/* 重置密码接口 */
		public static final String resetPwd = "app.php?r=login/repaw";
		/* 健康剖析接口 */
		public static final String healthTroubleInfo = "app.php?r=index/hhealthy";
		/* 亚健康剖析接口 */
		public static final String subHealthInfo = "app.php?r=index/jhealthy";
		/* 专家提问接口 */
		public static final String professionalAdvice = "app.php?r=index/experts";
		/* 健康评估接口 */
		public static final String BMI = "app.php?r=index/bmi";
		/**用户信息接口**/
		public static final String userInfo ="app.php?r=userInfo";
		/**首页**/
		public static final String index = "app.php?r=index";

		//健康历史数据
		public static final String healthHistory ="app.php?r=index/jkHistory";
		//亚健康消息
		public static final String subHealthHistory ="app.php?r=index/yjHistory";
		//BMI历史数据
		public static final String bmiHistory ="app.php?r=index/bmiHistory";
		//BMI计算提交
		public static final String addBMI ="app.php?r=index/bmiAdd";
		//更新用户信息
		public static final String updateInfo = "app.php?r=userInfo/edit";
		/**
		 * Relative route, like every entry in this class. It only becomes a full address after
		 * `HttpThreadPool` prefixes `SERVER_URL`.
		 */
		public static final String getUserInfo = "app.php?r=userInfo/getUserinfo";
		//第三方登录
		public static final String tertiary = "app.php?r=login/auth";
		//标签
		public static final String tags = "app.php?r=new/hotReplay";
		//提交帖子或回复
		public static final String discuss = "app.php?r=new/addReplay";
		/**
		 * Routes without comments keep the server's own path names. Match them to calls through
		 * the same-named constant in `CMD`.
		 */
		public static final String zan = "app.php?r=new/addNewsZuan";
		public static final String interacrt = "app.php?r=new/addRzuan";
		public static final String newest = "app.php?r=new/newReplay";
		/**
		 * The constant name here (`interact`) differs from `CMD.Interactive`, and the
		 * `Interactive` route is declared separately further down.
		 */
		public static final String interact = "app.php?r=new/flash";
		public static final String stie = "app.php?r=order";
		public static final String indelt = "app.php?r=order/orderInfo";
		public static final String myindelt = "app.php?r=order/myOrder";
		public static final String cancleindelt = "app.php?r=order/qxOrder";
		public static final String presentindelt = "app.php?r=order/check";
		public static final String checkindelt = "app.php?r=order/checkNumber";
		public static final String addcomment = "app.php?r=order/addComment";
		public static final String details = "app.php?r=order/getCommentInfo";
		/**
		 * `Yonghu` and `History` both resolve to the same `"app.php?r=new/newInfo"` route.
		 */
		public static final String Yonghu = "app.php?r=new/newInfo";
		public static final String Adaddress = "app.php?r=userInfo/addMyAddress";
		public static final String Alteladdress = "app.php?r=userInfo/editAddress";
		public static final String deleaddress = "app.php?r=userInfo/delAddress";
		public static final String Myaddress = "app.php?r=userInfo/myAddress";
		/**
		 * Spelled `suggestion` here but `suggesstion` in `CMD`, so a search by one name will not
		 * find the other.
		 */
		public static final String suggestion = "app.php?r=userInfo/faq";
		public static final String History = "app.php?r=new/newInfo";
		public static final String appUpdate = "app.php?r=login/downLoad";
		public static final String binging = "app.php?r=userInfo/yzm";
		public static final String bingingpasswordd = "app.php?r=userInfo/bdTel";
		public static final String Interactive = "app.php?r=new/index";
		public static final String improveAddComment = "app.php?r=new/addGsfaReplay";
		public static final String improveCommentList = "app.php?r=new/gsfaNewReplay";
	}

}
