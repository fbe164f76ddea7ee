/*
 * Holds the string constants the app uses to build server URLs. These are host names for the inner
 * and outer networks, URL patterns whose {0} slot takes a host, and the action names that follow
 * the API base. The patterns are filled with MessageFormat.format, as General does with
 * SERVER_ADDRESS.
 */
package com.garvanix.qfsdfx.general;

public class Contact {
    /**
     * Read from the qfsdfx.server system property when the class loads. If the property is unset
     * the value is null, and MessageFormat writes a null argument as the text "null", so URLs
     * built from it carry that word in place of a host. The field is not final and can be
     * reassigned, but URLs already formatted from it keep the old value.
     */
    public static  String SERVER_ADDRESS = System.getProperty("qfsdfx.server"); //服务器地址及端口号 (设置 qfsdfx.server 时用它)
    public static final String H5_NWDZ = "192.168.1.4";//内网
    public static final String NWDZ = "192.168.1.4"; //内网
    public static final String WWDZ = "www.campus.example";//外网
    public static final String H5_WWDZ = "www.campus.example";//外网
    public static final String TXSERVER_ADDRESS = "www.campus.example";
    /**
     * tb_format and tx_format are the same pattern. General fills the first with SERVER_ADDRESS
     * and the second with WWDZ, so each yields the pattern with that host in place of {0}.
     */
    public static final String tb_format = "http://{0}/app_rz/";
    public static final String tx_format = "http://{0}/app_rz/";
    /***********与H5有关地址********************/
    public static final String H5_OA_ADDRESS = "http://{0}/app_phone/main/oaSystem/goYingyongOA";
    public static final String H5_DZYH_ADDRESS = "http://{0}/app_phone/dzyhSystem/usageManage/goUsageManaModule";
    public static final String H5_BKXT_ADDRESS = "http://{0}/app_phone/beikexitong/goBkxtMainPage";
    public static final String H5_ZCGL_ADDRESS = "http://{0}/app_phone/zcglSystem/goYingyongZichan";
    public static final String H5_JIAOWU_ADDRESS = "http://{0}/app_phone/main/jwSystem/goYingyongJiaowu";
    public static final String H5_FINANCIAL_ADDRESS = "http://{0}/app_phone/financial/goFinancialSystem";
    public static final String H5_SF_ADDRESS = "http://{0}/app_phone/financial/payCost/goPaymentSystem";
    public static final String H5_GGWK_ADDRESS = "http://{0}/app_phone/doclibSystem/goDoclibMainPage";
    public static final String H5_PERSONNEL_ADDRESS = "http://{0}/app_phone/personnel/goPersonnelSystem";
    public static final String H5_SUSHE_ADDRESS = "http://{0}/app_phone/main/jwSystem/ssgl/ssglMainPage";
    public static final String H5_ADMIT_STU_ADDRESS = "http://{0}/app_phone/admitStu/goAdmitStuSystem";
    public static final String H5_JXZC_ADDRESS = "http://{0}/app_phone/teachSupportSystem/goMainPage";
    public  static String H5_SERVER_ADDRESS = System.getProperty("qfsdfx.server"); //H5服务器地址及端口号
    /**
     * These action names are relative endpoint names. tokenaction alone begins with a slash, while
     * the rest are bare names.
     */
    public static final String loginaction = "login";
    public static final String tokenaction="/main/gettoken";//获取token接口
    public static final String getUserPwdaction="getuserpwd";//获取密码接口
    public static final String  scwj = "http://{0}/app_rz/api/phonerzpt/fileUpload";//文件上传
    public static final String loginformat = "http://{0}/app_rz/api/phonerzpt/";
    public static final String faceRegister = "register";
    /**
     * Unlike loginformat, this pattern has no trailing slash, so anything appended to it must
     * begin with its own separator.
     */
    public static final String rlsbloginformat = "http://{0}/app_phone";
    public static final String personalinfo = "personalinfo";//个人会话列表
    public static final String grxxaction="grxx";//基本信息接口
    public static final String xiugaimimaaction="xiugaimima";//修改密码接口
    public static final String newchat = "newchat";//发起聊天界面接口
    public static final String sendmessage="sendmessage";//发送消息接口
    public static final String chat = "chat";//会话页接口
    public static final String xiugaiGrxxaction="xiugaigrxx";//修改个人信息接口
    public static final String grouplist = "grouplist";//群组会话列表
    public static final String xiaoxisearch = "xiaoxisearch";//消息列表模糊查询接口

    public static final String lxrlist = "lxrlist";//联系人列表
    public static final String creatgroup = "creatgroup";//创建新群聊界面接口
    public static final String lxrsearch = "lxrsearch";//联系人列表搜索
    public static final String xiaoxilist = "xiaoxilist";//消息列表
    public static final String xiaoxizhiding = "xiaoxizhiding";//消息置顶操作
    public static final String xiaoxidelete = "xiaoxidelete";//消息删除操作
    public static final String lbdeleteaction="lbdelete";//轮播图删除接口
    public static final String genxin = "http://{0}/app_rz/appUpdate.txt";
    public static final String swrz= "swrz";//生物认证接口

}
