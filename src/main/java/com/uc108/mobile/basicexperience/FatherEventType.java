package com.uc108.mobile.basicexperience;

/**
 * Constant order matters only if ordinal() or values() is used; getFatherEventData refers to these
 * by name.
 */
public enum FatherEventType {

	/** 首次启动除去CT108SDK初始化 等内存直接加载后，或者天成账号启动 开始初次进入登陆过程*/
    DEFAULT,

	/** App 打开 到进入 常用 加载过程*/
	LAUNCH_APP,

	/**
	 * Returned for parent code 20100, which is the first-start code of the startup events.
	 */
	FIRST_LAUNCH_APP,

    /** 注册过程*/
    REGISTER,

    /** 手机 注册 过程*/
    PHONE_REGISTER,

    /** 账号登陆 */
    LOGIN,

    /** 第三方快速登陆 */
    THIRD_LOGIN,

    /** 手机智能登陆  请注意区分quickLoginSkipPage  或者 enterpriseSkipPage界面*/
    SMS_LOGIN,

    /** 首页拉取数据 行为*/
    GET_HOME_DATA,

    /** 首页等于首页UI绘制过程*/
    ENTER_HOME,

    /** 充值过程*/
    PAY,

    /** 应用更新*/
    APP_UPDATE,

    /** 游戏下载*/
    GAME_DOWNLOAD,

    /** 游戏安装*/
    GAME_INSTALL,

    /** 首页 游戏列表拉起*/
    GET_GAME_DATA,

	/** 渠道登录*/
	CHANNEL_LOGIN,

	/** 天成账号登陆抽象新方式优化*/
	TCY_ACCOUNT_LOGIN,

	/** 登陆执行之前，会对各种类型 不同登陆操作的流程进行找到对应的处理函数，例如原生态账号、第三发送帐号、渠道账号
	 *  并且执行对应的登陆方法*/
	LOGIN_ALL
}
