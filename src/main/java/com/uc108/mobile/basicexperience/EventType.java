package com.uc108.mobile.basicexperience;

/**
 * 用户行为事件,按照业务逻辑需要来定义
 */
public enum EventType {
	/** 启动App，首次启动，和非首次启动App */
	LAUNCH_APP(20100, 20200, 1,false, true),
	/** 启动App */
	INIT_CT108SDK(20100, 20200, 2, true, false),
	/**
	 * Same parent pair and step layout as INIT_CT108SDK; only eventID differs, giving codes 20103
	 * and 20203.
	 */
	INIT_TCYDB(20100, 20200, 3, true, false),
	INIT_GAME_LIBRARY(20100, 20200, 4, true, false),
	UNZIP_GAME(20100, 20200, 5,true, false),
	/** 启动App，:从初始化页面先到之前的登陆页面 */
	START_LOGIN_REQUEST(20100, 20200, 6, true, false),
	/** 启动App：进入下一个页面.用于标志完整的过程  */
	ENTER_NEXT(20100, 20200, 7, false, false),

	/*智能登陆页面*/
	/** 验证号码是否已经存在 请求服务器*/
	SENDREQUEST_FOR_VERIFYPHONE(20600, 1,true, true),
	/** 获取验证码:手机智能登陆  这里应该还要区分enterpriseSkipPage或者quickLoginSkipPage前面是否有网络请求,无需要用户行为*/
	SENDREQUEST_FOR_GETVERIFYCODE_FOR_LOGIN(20600, 2, true, false),
	/** 智能登陆页：用户点击收到验证码按钮 */
	CLICK_VERIFYCODE_LGOIN(20600, 3,false, false),
	/** 登陆界面输入完毕手机号码和验证码后，点击登陆按钮，请求service */
	SENDREQUEST_FOR_LOGINBYPHONE(20600, 4,true, false),

	/*账号登陆页面*/

	/** 用户点击账号登录按钮后，直到打开账号登陆界面所用时间 */
	CLICK_ACCOUNT_LOGIN(20700, 1,false, true),
	SENDREQUEST_FOR_ACCOUNTLOGIN(20700, 2,true, false),

	/*账号的 注册 页面*/
	CLICK_ACCOUNT_REGISTER(20300, 1, false,true),

	SENDREQUEST_FOR_ACCOUNTREGISTER(20300, 2,true, false),

	/*手机注册页面*/
	/** 登陆界面 ：初始化手机注册页面的时候*/
	CLICK_PHONE_REGISTER(20400, 1,false, true),
	/** 注册界面：点击获取验证码的时候 */
	SENDREQUEST_FOR_GETVERIFYCODE_FOR_REGISTER(20400, 2,true, false),
	/** 注册界面：输入完账号区获取验证码后，输入完毕验证码，填入密码账号后 点击注册按钮后调用 */
	SENDREQUEST_FOR_PHONEREGISTER(20400, 3,true, false),

	/*登录 全过程*/
	/** 或者可以等于 用户从start登陆按钮到登陆CtGlobalDataCenter.userInfo 初始化*/
	START_LOGIN(24100, 1, false, true),

	/*渠道登陆*/
	/** 渠道登录也是执行了start登陆*/
	DO_CHHANEL_LOGIN(22100, 1, true, true),
	DO_OAUTH_LOGIN(22100, 2, true, false),
	DO_TCY_LOGIN(22100, 3, true, false),

	/** 天成账号登陆实现  高度抽象了归一化登陆*/
	TCY_ACCOUNT_LOGIN(23100, 1, false, true),
	/** sharedpreferenes中读取账号，之前保存的手机号码是和密码 */
	TCY_ACCOUNT_RECONNECT(23100, 2, false, false),
	/** 是否显示上次登陆失败弹层 如果shareprefenerece没有记录过去的状态，则弹出*/
	TCY_ACCOUNT_LASTTIME_FAILED_SHOW_DIALOG(23100, 3, false, false),
	/** 使用账号密码进行登陆 账号可能是第三方绑定/或者模拟的*/
	TCY_ACCOUNT_DO_LOGIN_WITH_ACCOUNT(23100, 4, true, false),
	/** doSlientLogin 非正常登陆非预定义函数
	 * 使用之前的password(保存在sharepreference)和用户名登陆*/
	TCY_ACCOUNT_DO_SLIENT_LOGIN(23100, 5, true, false),
	/** doLogin(type, userName, password,signStr，isSaved,  randomStr) 主要从first页面进入*/
	TCY_ACCOUNT_DO_LOGIN_WITHOUT_ACCOUNT(23100, 6, false, false),
	/** 会首先注册模拟号 或者 根据手机号码 */
	TCY_ACCOUNT_DO_LOGIN_STEP1_REGISTER(23100, 7, true, false),
	/** 登陆模拟号或者手机号码 请注意账号和密码 随机数生成的不确定性，取决于步骤1使用的是手机智能注册还是注册模拟号码*/
	TCY_ACCOUNT_DO_LOGIN_STEP2_LOGIN(23100, 8, true, false),

	/** 账号注册 */
	START_REGISTER(22200, 1, true, true),
	/** 注册成功后请求登陆*/
	LOGIN_AFTER_REGISTER(22200, 2, true, false),

	/*第三方登陆页面*/
	/** 用户点击第三方登陆的跳转按钮时，调用
	 public void onClick(View v)*/
	ONCLICK_THIRD_LOGIN(20500, 1,false, true),
	/** 控制是否执行，应该是run()
	 public void run() */
	SENDREQUEST_FOR_THIRDAUTHOR(20500, 2,true, false),
	SENDREQUEST_FOR_GETTOKENBYCODE(20500, 3,true, false),
	SENDREQUEST_FOR_BINDACCOUNT_AFTER_THIRDLOGIN(20500, 4,true, false),
	SENDREQUEST_FOR_LOGINBYTHIRD(20500, 5,true, false),

	/*首页加载*/
	/** 从http服务请求获取数据*/
	HOMEPAGE_GET_DATA(20810, 1, true, true),
	/** 对获取的数据进行处理，然后生成对应的UI数据*/
	HOMEPAGE_DEAL_DATA(20810, 2, true, false),
	/**用户进入首页地理事件 */
	HOMEPAGE_ENTER(20800, 1, false, true),
	/**首页界面绘制时间 */
	HOMEPAGE_RENDER(20800, 2, true, false),

	/*应用更新*/
	/** 检查天成更新，考虑更新依赖于一系列服务的执行，因此数字标识考虑，所有更新过程是一条链路，依次向后顺序执行
	 * 1. 检查 更新包*/
	CHECK_TCY_UPDAT(20900, 1, true, true),
	/** 2. 检查更新包解析和下载 开始*/
	TCY_DOWNLOAD_START(20900, 2, false, false),
	/** 3. 下载 结束*/
	TCY_DOWNLOAD_RESULT(20900, 3, true, false),
	/** 4. 下载平均 速率 除以文件大小*/
	TCY_DOWNLOAD_AVERAGE_SPEED(20900, 4, false, false),

	/*游戏 下载时间*/
	/** 发出 响应下载客户端  静默行为*/
	GAME_DOWNLOAD_START(21000, 1, false, true),
	/** 下载结束，用于标志前面一段下载完成任务*/
	GAME_DOWNLOAD_RESULT(21000, 2, true, false),
	/**   平均下载速度*/
	GAME_DOWNLOAD_AVERAGE_SPEED(21000, 3, false, false),

	/*下载完成后，静默安装app*/
	/** 安装完成，用于标志前面一段安装完成执行的任务*/
	UPZIP_DOWNLOAD_GAME(21100, 1, true, false),


	/*充值过程*/
	/** 用户点击 客户端 跳转 到服务端请求交易配置列表 不需要后续执行的静默行为*/
	PAY_START(21200, 1, false, true),
	/** 请求配置列表*/
	PAY_GET_CONFIG(21200, 2, true, false),
	/** 会用于 产生一系列异步请求操作*/
	PAY_CREATE_ORDER(21200, 3, true, false),
	/** 用于标志 点击 第三方支付行为，不会产生后续一系列程序操作所以不需要标志成为父事件*/
	PAY_THIRD_TIME(21200, 4, false, false),
	/** 支付结果*/
	PAY_THIRD_RESULT(21200, 5, false, false),

	/*首页 游戏列表*/
	/** 游戏列表拉取时间*/
	SEND_GAMELIBRARY_REQUEST(21300,1,true,true),
	/** 游戏列表处理时间*/
	GAMELIBRARY_DATA_DEAL(21300,2,true,false),

	/*profile 页*/
	/** 用户点击个人 */
	PROFILE_CLICK(21400, 1),

	/*问题 反 馈*/
	/** 点击反馈 */
	FEEDBACK_CLICK(21500, 1),
	/** 点击设置 */
	SETTING_CLICK(21600, 1),
	/** 忘记密码*/
	FORGET_PASSWORD(21700, 1),
	/** 登陆反馈 */
	LOGIN_FEEDBACK(21800, 1),
	/** 启动游戏 比如说点击游戏肯定有效，有待处理到底是不是请求服务器  下载器 和安装 要发生什么称为父行为事件 */
	LAUNCH_GAME(21900, 1);

	/** 父级事件编号*/
	public int fatherEvent;
	public int firstFatherEvent;
	/** 事件在父级下的编号*/
	public int eventID;
	/** 是否加入汇总过程*/
	public boolean withWasteTime;
	/** 判断是否是父过程的第一个事件， 如果是，则fatherEvent 就是父过程事件*/
	public boolean isFirstEvent;

	/**
	 * Two-argument form: firstFatherEvent stays 0, so getEvent always uses fatherEvent even on
	 * first start.
	 */
	EventType(int fatherEvent, int eventID) {
		this.fatherEvent = fatherEvent;
		this.eventID = eventID;
		this.withWasteTime = false;
		this.isFirstEvent = false;
	}

	/**
	 * Only this and the five-argument form set firstFatherEvent; a non-zero value switches the
	 * code used on first start.
	 */
	EventType(int firstFatherEvent,int fatherEvent, int eventID) {
		this.firstFatherEvent = firstFatherEvent;
		this.fatherEvent = fatherEvent;
		this.eventID = eventID;
		this.withWasteTime = false;
		this.isFirstEvent = false;
	}

	/**
	 * fatherEvent here is the single parent code; firstFatherEvent stays 0, so first start and
	 * later starts report the same code.
	 */
	EventType(int fatherEvent, int eventID, boolean withWasteTime, boolean isFirstEvent) {
		this.fatherEvent = fatherEvent;
		this.eventID = eventID;
		this.withWasteTime = withWasteTime;
		this.isFirstEvent = isFirstEvent;
	}
	/**
	 * For the startup events the first argument is 20100 and the second 20200, so fatherEvent is
	 * 20200 and the first start uses 20100.
	 */
	EventType(int firstFatherEvent,int fatherEvent, int eventID, boolean withWasteTime, boolean isFirstEvent) {
		this.firstFatherEvent = firstFatherEvent;
		this.fatherEvent = fatherEvent;
		this.eventID = eventID;
		this.withWasteTime = withWasteTime;
		this.isFirstEvent = isFirstEvent;
	}
	/**
	 * Maps the parent code to its FatherEventType; a code with no case, or the 0 default, yields
	 * DEFAULT. On first start a startup event uses firstFatherEvent, as getEvent does, so it maps to
	 * FIRST_LAUNCH_APP.
	 */
	FatherEventType getFatherEventData() {
		FatherEventType fatherEventType = FatherEventType.DEFAULT;
		switch (BasicEventUtil.isFirstStart && firstFatherEvent != 0 ? firstFatherEvent : this.fatherEvent) {
			case 20200:
				fatherEventType = FatherEventType.LAUNCH_APP;
				break;
			case 20100:
				fatherEventType = FatherEventType.FIRST_LAUNCH_APP;
				break;
			case 20300:
				fatherEventType = FatherEventType.REGISTER;
				break;
			case 20400:
				fatherEventType = FatherEventType.PHONE_REGISTER;
				break;
			case 20500:
				fatherEventType = FatherEventType.THIRD_LOGIN;
				break;
			case 20600:
				fatherEventType = FatherEventType.SMS_LOGIN;
				break;
			case 20700:
				fatherEventType = FatherEventType.LOGIN;
				break;
			case 20800:
				fatherEventType = FatherEventType.ENTER_HOME;
				break;
			case 20810:
				fatherEventType = FatherEventType.GET_HOME_DATA;
				break;
			case 20900:
				fatherEventType = FatherEventType.APP_UPDATE;
				break;
			case 21000:
				fatherEventType = FatherEventType.GAME_DOWNLOAD;
				break;
			case 21100:
				fatherEventType = FatherEventType.GAME_INSTALL;
				break;
			case 21200:
				fatherEventType = FatherEventType.PAY;
				break;
			case 21300:
				fatherEventType = FatherEventType.GET_GAME_DATA;
				break;
			// 渠道登陆
			case 22100:
				fatherEventType = FatherEventType.CHANNEL_LOGIN;
				break;
			case 23100:
				fatherEventType = FatherEventType.TCY_ACCOUNT_LOGIN;
				break;
			case 24100:
				fatherEventType = FatherEventType.LOGIN_ALL;
				break;
			default:
				break;
		}
		return fatherEventType;
	}

	/**
	 * Reported code is parent plus step, e.g. INIT_TCYDB gives 20100 + 3 = "20103" on first start
	 * and 20200 + 3 = "20203" otherwise. The sum is only unique while eventID stays below the gap
	 * between parent codes (the smallest is 10, between 20800 and 20810).
	 */
	String getEvent(){
		int event =0;
		if(BasicEventUtil.isFirstStart)
		{
			// Zero means no first-start parent was given, so it falls back to fatherEvent.
			if(firstFatherEvent != 0)
				event = firstFatherEvent +this.eventID;
			else
				event = fatherEvent +this.eventID;
		}
		else {
			event = fatherEvent +this.eventID;
		}
		return String.valueOf(event);
	}
}
