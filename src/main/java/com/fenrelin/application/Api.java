/*
 * Holds the app's server endpoints and shared constants; every member is a static field, read
 * without an instance. Most URLs join one API host, an Index path and the shared ver suffix.
 * Endpoints on other hosts, and a few Index paths, carry no suffix and are sent exactly as
 * written. The rest are preference key names, fixed parameter values, request codes and a few
 * non-final strings that any code can reassign, with every reader seeing the same shared value.
 */
package com.fenrelin.application;

public class Api {

    /**
     * These first four URLs spell the suffix out literally instead of using ver, so changing ver
     * leaves them on the old suffix.
     */
    public static final String personCenter = "https://api.service.example/Index/personCenter?v=v16" ;
    //发布评论
    public static final String publish_comment = "https://api.service.example/Index/publish_comment?v=v16" ;
    //查看全部评论
    public static final String get_comment_list = "https://api.service.example/Index/get_comment_list?v=v16" ;
    //查看评论详情
    public static final String get_comment_detail = "https://api.service.example/Index/get_comment_detail?v=v16" ;
    /**
     * ver is a compile-time constant, so each "+ ver" below folds into one constant string and
     * declaration order does not matter. The suffix already starts with "?", so any further query
     * parameter must be joined with "&".
     */
    public static final String ver = "?v=v16";
    //添加朋友
    public static final String doFriends = "https://api.service.example/Index/doFriends" + ver;
    /**
     * As with the others built this way, this resolves to the Index path get_reply_my followed by
     * ?v=v16.
     */
    public static final String get_reply_my = "https://api.service.example/Index/get_reply_my" + ver;

    public static final String get_chat_history = "https://api.service.example/Index/get_chat_history" + ver;

    /**
     * MainPresenter.get_default_home POSTs here, and only after getIndexSetting has succeeded.
     */
    public static final String get_default_home = "https://api.service.example/Index/get_default_home" + ver;

    public static final String get_index = "https://api.service.example/Index/index" + ver;

    public static final String get_shop_setting = "https://api.service.example/Index/get_shop_setting" + ver;


    //app更新
    public static final String get_App_last_version = "https://api.service.example/Index/get_app_last_version" + ver;
    /**
     * MainPresenter POSTs here with a fixed menuVersionCode. A successful reply sets the layout
     * and tab icons, then chains to get_default_home.
     */
    public static final String getIndexSetting = "https://api.service.example/Index/getIndexSetting" + ver;
    /**
     * MainPresenter stores the reply's applets_appid and jump_to_applets in preferences rather
     * than showing them.
     */
    public static final String getAppletsSettings = "https://api.service.example/Index/getAppletsSettings" + ver;


    public static final String getRecommendFriends = "https://api.service.example/Index/getRecommendFriends" + ver;

    public static final String getActiveList = "https://api.service.example/Index/getActiveList" + ver;

    public static final String doCheckin = "https://api.service.example/Index/doCheckin" + ver;

    public static final String getExpTaskList = "https://api.service.example/Index/getExpTaskList" + ver;
    public static final String getExpLog = "https://api.service.example/Index/getExpLog" + ver;
    public static final String getExpChart = "https://api.service.example/Index/getExpChart" + ver;
    public static final String getExpCenter = "https://api.service.example/Index/getExpCenter" + ver;

    //直播tab
    public static final String getLiveListUrl = "https://www.live-partner.example/live/getLiveListUrl";

    //直播tab
    public static final String get_index_list = "https://test.live.stream.example/live/app/live/list";
    //获取免登动态令牌
    public static final String get_login = "https://app.live.stream.example/api/v1/login";

    //获取粉丝接口
    public static final String getFansList = "https://api.service.example/Index/getFansList" + ver;
    //获取推荐接口
    public static final String getMySubordinate = "https://api.service.example/Index/getMySubordinate" + ver;


    //发送认证码
    public static final String getSend_auth_code = "https://api.service.example/Index/send_auth_code" + ver;
    //注册
    public static final String getRegister = "https://api.service.example/Index/register" + ver;
    //登录
    public static final String getLogin = "https://api.service.example/Index/login" + ver;
    //微信登陆
    public static final String getApp_login_wfx = "https://api.service.example/Index/app_login_wfx" + ver;
    //获取专属物料
    public static final String getMaterialLog = "https://api.service.example/Index/getMaterialLog" + ver;
    //用户服务协议
    public static final String get_xy = "http://m.service.example/App/user_agreement?sid=8014892";
    //隐私政策
    public static final String get_yszc = "http://m.service.example/App/ys_zc?sid=8014892";
    //首次登录回复
    public static final String get_First_login_reply = "https://api.service.example/Index/first_login_reply" + ver;

    //首次打开APP
    public static final String getFirst_open_app = "https://api.service.example/Index/first_open_app" + ver;

    /**
     * requestShopInfo POSTs here. The reply's data.last_data version decides between the
     * lightweight and standard layouts.
     */
    public static final String get_Logged_sync = "https://api.service.example/Index/logged_sync" + ver;


    //个人中心 接口
    public static final String get_User_center = "https://api.service.example/Index/user_center" + ver;
    //个人封面修改
    public static final String set_person_background = "https://api.service.example/Index/set_person_background" + ver;
    //底部导航数据接口
    public static final String get_index_menu = "https://api.service.example/Index/index_menu" + ver;

    //素材收藏接口
    public static final String get_material_library = "https://api.service.example/Index/get_material_library" + ver;
    //系统消息
    public static final String getMessage = "https://api.service.example/Index/get_message" + ver;
    //客服绑定
    public static final String get_service_info = "https://api.service.example/Index/get_service_info" + ver;
    //个人设置
    public static final String get_User_setting = "https://api.service.example/Index/user_setting" + ver;
    //反馈信息
    public static final String feedback = "https://api.service.example/Index/feedback" + ver;
    //系统消息列表
    public static final String getSystemNoticeList = "https://api.service.example/Index/getSystemNoticeList" + ver;
    //消息中心
    public static final String messageCenter = "https://api.service.example/Index/messageCenter" + ver;
    //发送个人消息
    public static final String sendPersonMsg = "https://api.service.example/Index/sendPersonMsg" + ver;
    //个人消息列表
    public static final String getPersonMsgList = "https://api.service.example/Index/getPersonMsgList" + ver;
    //删除个人消息
    public static final String delPersonMsg = "https://api.service.example/Index/delPersonMsg" + ver;
    //个人消息详情
    public static final String getPersonMsgDetail = "https://api.service.example/Index/getPersonMsgDetail" + ver;
    //设置推送
    public static final String getMsg_push_enable = "https://api.service.example/Index/msg_push_enable" + ver;
    //设置头像
    public static final String get_set_avatar = "https://api.service.example/Index/set_avatar" + ver;
    /**
     * The constant name differs from its path, get_action_info, so search by the path when
     * matching server logs.
     */
    public static final String getAction_msg = "https://api.service.example/Index/get_action_info" + ver;
    //用户设置密码
    public static final String get_set_password = "https://api.service.example/Index/set_password" + ver;
    //绑定邀请人
    public static final String get_bind_referrer_id = "https://api.service.example/Index/bind_referrer_id" + ver;
    //模拟登陆创建用户
    public static final String get_user_login_store_init = "https://api.service.example/Index/user_login_store_init" + ver;
    //是否绑定
    public static final String get_bind_store_initialized = "https://api.service.example/Index/bind_store_initialized" + ver;
    //查询当前用户是否绑定邀请人
    public static final String get_has_bind_referrer_id = "https://api.service.example/Index/has_bind_referrer_id" + ver;
    //素材分享增长数据
    public static final String get_material_share_increment = "https://api.service.example/Index/material_share_increment" + ver;

    //邀请好友
    public static final String get_invite_friends = "https://api.service.example/Index/invite_friends" + ver;

    //获取自定义menu
    public static final String getCustom_Menu = "https://api.service.example/Index/custom_menu"+ver;


    public static final String getDisplay_setting = "https://api.service.example/Index/display_setting"+ver;

    //对比模块 设置
    public static final String get_index_model = "https://api.service.example/Index/get_index_model"+ver;

    public static final String get_model = "https://api.service.example/Index/get_model"+ver;

    /**
     * app_login below points at this same guide_setting path, but without the ver suffix.
     */
    public static final String getGuide_setting = "https://api.service.example/Index/guide_setting"+ver;
    /**
     * Unlike forget_identity below, this URL carries no ver suffix.
     */
    public static final String getForget = "https://api.service.example/Index/forget";
    //忘记密码 验证旧的手机
    public static final String getForget_Identity = "https://api.service.example/Index/forget_identity"+ver;
    public static final String get_city = "https://api.service.example/Index/get_city"+ver;
    public static final String do_like = "https://api.service.example/Index/do_like"+ver;
    public static final String get_referrer_info = "https://api.service.example/Index/get_referrer_info"+ver;

    public static final String getFans_reply = "https://api.service.example/Index/fans_reply"+ver;


    //获取公众号详情
    public static final String getPublic_Account_Detail = "https://api.service.example/Index/public_account_detail"+ver;


    public static final String getFans_upload_pic = "https://api.service.example/Index/fans_upload_pic"+ver;

    public static final String get_material_detail = "https://api.service.example/Index/get_material_detail"+ver;

    //个人素材获取记录
    public static final String getPeosonMaterialLog = "https://api.service.example/Index/getPeosonMaterialLog"+ver;


    /**
     * This one also has no ver suffix, so it is sent without a version query.
     */
    public static final String getRead_msg = "https://api.service.example/Index/read_msg";
    /**
     * These SHARE_ strings are storage key names, not endpoints. MainPresenter writes its own
     * preference keys as literals rather than through constants like these.
     */
    public static final String SHARE_MOBILE_EXIST = "mobile_exist";

    public static final String SHARE_IS_BIND_STORE_INIT = "is_bind_store_init";

    /**
     * docking_shop_url is a separate key from docking_shop_id, which getIndexLIvelist reads; the
     * two are not interchangeable.
     */
    public static final String SHARE_DOCKING_SHOP_URL = "docking_shop_url";
    /**
     * app_id is not final, so any code can reassign it at runtime, and all readers share the one
     * value.
     */
    public static String app_id="YOUR_WECHAT_APP_ID";

    /**
     * These follow the same host, Index path and ver pattern, so each expands the way get_reply_my
     * does.
     */
    public  static  final  String  getMaterialRecommend="https://api.service.example/Index/getMaterialRecommend"+ver;
    public  static  final  String  getMaterialHistory="https://api.service.example/Index/getMaterialHistory"+ver;
    public  static  final  String  getSearchLog="https://api.service.example/Index/getSearchLog"+ver;
    public  static  final  String  getFriendsList="https://api.service.example/Index/getFriendsList"+ver;
    public  static  final  String  checkAuth="https://api.service.example/Index/checkAuth"+ver;
    public  static  final  String  delFriends="https://api.service.example/Index/delFriends"+ver;
    public  static  final  String  delMaterialHistory="https://api.service.example/Index/delMaterialHistory"+ver;
    public  static  final  String  delSearchHistory="https://api.service.example/Index/delSearchHistory"+ver;
    /**
     * os_name and source are fixed parameter values, not URLs. As final constants they are inlined
     * into the classes that use them, so changing them means recompiling those classes.
     */
    public  static  final  String  os_name="android";//操作系统
    public  static  final  String  source="1";
    /**
     * Same path as getGuide_setting, but without the ver suffix.
     */
    public static final String app_login="https://api.service.example/Index/guide_setting";
    /**
     * This fragment begins with its own "?", so it forms a valid query only on a URL that has none
     * yet.
     */
    public static final  String afb_alipay_native="?afb_alipay_native=1";//支付宝标识

    /**
     * app_pack, like app_testcode below, is a non-final static string that any code may overwrite.
     */
    public static String app_pack="service.apk";

    public static String app_testcode="336699";


    /**
     * Every request code below is distinct, running 17 to 25 and then 32 to 34. A result or
     * permission callback that switches on them therefore cannot confuse two, and 26 to 31 are
     * free for new codes.
     */
    public static final int REQUEST_CODE_PERMISSION_WRITE = 17;
    public static final int REQUEST_CODE_NickNameActivity = 18;
    public static final int REQUEST_CODE_PersonalSettingActivity = 19;
    public static final int REQUEST_CODE_ShopActivity = 20;
    public static final int REQUEST_CODE_BindMobileActivity = 21;
    public static final int REQUEST_CODE_CommentDetailActivity = 22;
    public static final int REQUEST_CODE_PERMISSION_CAMERA = 23;
    public static final int REQUEST_CODE_ExpActivity = 24;
    public static final int REQUEST_CODE_IDCardActivity = 25;
    public static final int REQUEST_CODE_AllCommentActivity = 32;
    public static final int REQUEST_CODE_COMMON = 33;
    public static final int REQUEST_CODE_JJActivity = 34;

    /**
     * TAB_POSITION is a key name string, not a position value.
     */
    public static final String TAB_POSITION ="tab_position";
}
