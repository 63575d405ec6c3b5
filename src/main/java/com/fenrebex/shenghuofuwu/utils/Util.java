/*
 * Process-wide static state and helpers shared across screens: the logged-in user's details,
 * location and filter values, a bitmap scaling routine, a WeChat web-page share, single-slot
 * callback hooks and the table of server endpoints. Screens write these fields and others read
 * them, so each value is whatever the last writer stored. Each hook pairs a setter that stores one
 * listener with a trigger that calls it if one is set. The endpoint strings are all built from
 * HOST when the class loads.
 */
package com.fenrebex.shenghuofuwu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.fenrebex.shenghuofuwu.activity.APP;
import com.fenrebex.shenghuofuwu.bean.CityBean;
import com.fenrebex.shenghuofuwu.bean.ImageFloder;

import java.util.List;

public class Util {

    //地址编码
    public static String district_id = ""; //地区id
    public static String district_city = ""; //市区
    public static List<CityBean> cityBeans;

    /**
     * Decodes the file twice: first for its size only, then subsampled. It finally stretches the
     * result to exactly w by h, so the aspect ratio is not kept. The subsample factor is the
     * larger of the width and height ratios, and BitmapFactory rounds it down to a power of two.
     * Example: 1000x500 into 200x200 gives ratios 5 and 2.5 and inSampleSize 5; the image is
     * decoded as 250x125 (factor 4) and then scaled to 200x200. Returns null when the file cannot
     * be decoded.
     */
    public static Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 设置为ture只获取图片大小
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // 返回为空
        BitmapFactory.decodeFile(path, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        float scaleWidth = 0.f, scaleHeight = 0.f;
        // When the image already fits, both ratios stay 0, and inSampleSize 0 is treated as 1, so
        // the full image is decoded and then scaled up to w by h.
        if (width > w || height > h) {
            // 缩放
            scaleWidth = ((float) width) / w;
            scaleHeight = ((float) height) / h;
        }
        opts.inJustDecodeBounds = false;
        float scale = Math.max(scaleWidth, scaleHeight);
        // The cast truncates: a ratio of 3.9 becomes 3, which the decoder then treats as 2.
        opts.inSampleSize = (int) scale;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    //微信分享
    public static String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Shows a toast and sends nothing when WeChat is not installed; otherwise the request carries
     * a web-page object with the url, title and description. APP.api is dereferenced directly, so
     * it must be non-null before any call.
     */
    public static void share2weixin(Context mContext, String url, String title,
                                    String content, int flag) {
        if (!APP.api.isWXAppInstalled()) {
            Toast.makeText(mContext, "您还未安装微信客户端", Toast.LENGTH_SHORT)
                    .show();
        } else {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;// 连接跳转网址
            WXMediaMessage mMediaMessage = new WXMediaMessage(
                    webpageObject);
            // 控制分享的描述
            mMediaMessage.title = title;
            mMediaMessage.description = content;
            SendMessageToWX.Req mReq = new SendMessageToWX.Req();
            // The current time in milliseconds tags this request so its reply can be told apart
            // from others.
            mReq.transaction = String.valueOf(System.currentTimeMillis());
            mReq.message = mMediaMessage;
            // 0:代表微信好友 1:微信朋友圈

            mReq.scene = flag;
            // 调用api接口发送数据到微信
            APP.api.sendReq(mReq);

        }
    }

    /**
     * Each hook below keeps one listener in a static field. A new set call replaces the old
     * listener, passing null clears it, and a trigger with no listener does nothing. The static
     * field keeps the listener reachable until it is replaced.
     */
    public static GetHomeer getHomeer;

    public interface GetHomeer {
        void GetHome();
    }

    public static void setGetHomeer(GetHomeer getHomeer) {
        Util.getHomeer = getHomeer;
    }

    public static void setHome() {
        if (getHomeer != null) {
            getHomeer.GetHome();
        }
    }

    public static GetAdderss getAdderss;

    public interface GetAdderss {
        void GetAdderss();
    }

    public static void setGetAdderss(GetAdderss getAdderss) {
        Util.getAdderss = getAdderss;
    }

    public static void setAdderss() {
        if (getAdderss != null) {
            getAdderss.GetAdderss();
        }
    }

    public static int countTh = 0; //判断点击的是点击的图片还是添加

    public static List<String> imageViews = null; // 图片赋值

    /**
     * Kept as text and empty until a location is stored.
     */
    public static String lat = ""; //纬度
    public static String lng = ""; //经度
    /**
     * phone and password are the values that Information.saveLogin writes and loadLogin restores.
     */
    public static String phone = "";//电话
    public static String password = "";//密码

    //筛选
    public static String iconurl = "";
    public static String city = "";
    public static String area_id = "";


    public static GetKeyboarder keyboard;

    public interface GetKeyboarder {
        void GetKeyboard(int position, String hint, String id, String name, int action, String trendUserId);
    }

    public static void setGetKeyboard(GetKeyboarder keyboard) {
        Util.keyboard = keyboard;
    }

    /**
     * Forwards all six arguments unchanged to the registered GetKeyboarder, if any.
     */
    public static void setKeyboard(int position, String hint, String id, String name, int action, String trendUserId) {
        if (keyboard != null) {
            keyboard.GetKeyboard(position, hint, id, name, action, trendUserId);
        }
    }

    /**
     * The four OnRerfWholeer hooks are independent slots with identical behavior; triggering one
     * never calls the others.
     */
    public static OnRerfWholeer1 onRerfWholeer1;

    public interface OnRerfWholeer1 {
        void GetRerfWhole1();
    }

    public static void setOnRerfWhole1(OnRerfWholeer1 onRerfWholeer1) {
        Util.onRerfWholeer1 = onRerfWholeer1;
    }

    public static void setRerfWhole1() {
        if (onRerfWholeer1 != null) {
            onRerfWholeer1.GetRerfWhole1();
        }
    }

    public static OnRerfWholeer2 onRerfWholeer2;

    public interface OnRerfWholeer2 {
        void GetRerfWhole2();
    }

    public static void setOnRerfWhole2(OnRerfWholeer2 onRerfWholeer2) {
        Util.onRerfWholeer2 = onRerfWholeer2;
    }

    public static void setRerfWhole2() {
        if (onRerfWholeer2 != null) {
            onRerfWholeer2.GetRerfWhole2();
        }
    }

    public static OnRerfWholeer3 onRerfWholeer3;

    public interface OnRerfWholeer3 {
        void GetRerfWhole3();
    }

    public static void setOnRerfWhole3(OnRerfWholeer3 onRerfWholeer3) {
        Util.onRerfWholeer3 = onRerfWholeer3;
    }

    public static void setRerfWhole3() {
        if (onRerfWholeer3 != null) {
            onRerfWholeer3.GetRerfWhole3();
        }
    }


    public static OnRerfWholeer4 onRerfWholeer4;

    public interface OnRerfWholeer4 {
        void GetRerfWhole4();
    }

    public static void setOnRerfWhole4(OnRerfWholeer4 onRerfWholeer4) {
        Util.onRerfWholeer4 = onRerfWholeer4;
    }

    public static void setRerfWhole4() {
        if (onRerfWholeer4 != null) {
            onRerfWholeer4.GetRerfWhole4();
        }
    }


    public static String iconUrl = ""; // 头像地址
    public static String name = ""; //名字
    public static String sex = ""; //性别
    public static String spare = ""; //手机号码
    public static ImageFloder floder = null; //图片路径

    public static String availableURL = ""; // 全路径

    /**
     * Sent as user_uuid by the order-list fragments on every page request; empty until assigned.
     */
    public static String uuid = "";

    public static int newlyadd = 0;

    public static String cityaddress = "";

    /**
     * Read once from the shenghuofuwu.host system property, falling back to the built-in value
     * when the property is not set.
     */
    public static String HOST = System.getProperty("shenghuofuwu.host", "203.0.113.10"); //服务器地址(设置)

    public static String PAYURL = HOST + "/lifeService/Home/User/UpdateOrderStatus";

    public static String HOME_HEAD = "http://" + HOST + "/lifeService/";  //域名
    public static String MERCHANTLIST = HOME_HEAD + "Home/User/merchantlist"; //商家信息
    public static String MERCHANTDETAIL = HOME_HEAD + "Home/User/merchantDetail"; //商家详情
    public static String GOODDETAIL = HOME_HEAD + "Home/User/gooddetail"; //商品详情
    public static String GOODCOMMENTLIST = HOME_HEAD + "Home/User/goodCommentList"; //商品评价列表
    public static String RETURNADDRESS = HOME_HEAD + "Home/User/returnAddress"; //商品地址列表
    public static String ADDTOTROLLEY = HOME_HEAD + "Home/User/addToTrolley"; //加入购物车
    public static String TROLLEYLIST = HOME_HEAD + "Home/User/trolleylist"; //购物车列表
    public static String HOMEPAGESHOW = HOME_HEAD + "Home/User/homepageShow"; //首页信息列表
    public static String CARPOOLLIST = HOME_HEAD + "Home/User/carpoolList"; //拼车信息列表
    public static String ADDCARPOOL = HOME_HEAD + "Home/User/addCarpool"; // 发布拼车信息
    public static String CREATEORDER = HOME_HEAD + "index.php/Home/User/trolleyOrder"; // 创建订单
    public static String PYMENT = HOME_HEAD + "Home/User/payment"; //余额支付
    public static String TRENDSHOW = HOME_HEAD + "Home/User/trendShow"; //动态列表
    public static String NEWLIST = HOME_HEAD + "Home/User/NewList"; //新闻列表
    /**
     * Posted by the order-list fragments with user_uuid, order_type and the page number p.
     */
    public static String ORDERLIST = HOME_HEAD + "Home/User/orderList"; //订单列表
    public static String TROLLEYDELETE = HOME_HEAD + "Home/User/trolleyDelete"; //删除购物车商品
    public static String PUSHNEWS = HOME_HEAD + "Home/User/PushNews"; //推送新闻列表
    public static String NEWSDETAIL = HOME_HEAD + "Home/User/NewsDetail"; //新闻
    public static String COMMENTNEWS = HOME_HEAD + "Home/User/CommentNews"; //评论新闻
    public static String TRENDPUBLISH = HOME_HEAD + "Home/User/trendPublish"; //发表动态
    public static String LOGIN = HOME_HEAD + "Home/User/login"; //用户登录
    public static String CODE = HOME_HEAD + "Home/User/code"; // 验证码
    public static String FORGETPWD = HOME_HEAD + "Home/User/ForgetPwd"; //忘记密码
    public static String STARTIMG = HOME_HEAD + "Home/User/StartImg"; //启动图片
    public static String REGISTER = HOME_HEAD + "Home/User/register"; //用户注册
    public static String FEEDBACK = HOME_HEAD + "Home/User/FeedBack"; // 意见反馈
    public static String FILLINFORMATION = HOME_HEAD + "Home/User/fillInformation"; //完善信息
    public static String RETURNUSERMSG = HOME_HEAD + "Home/User/ReturnUserMsg"; //个人信息
    public static String EDITUSERMSG = HOME_HEAD + "Home/User/EditUserMsg"; //编辑个人信息
    public static String EDITPWD = HOME_HEAD + "Home/User/EditPwd"; //修改登录密码
    public static String ADDRESSLIST = HOME_HEAD + "Home/User/addressList"; //收货地址列表
    public static String ADDADDRESS = HOME_HEAD + "Home/User/addAddress"; // 新增收货地址
    public static String DELADDRESS = HOME_HEAD + "Home/User/delAddress"; // 删除收货地址
    public static String EDITADDRESS = HOME_HEAD + "Home/User/editAddress"; //编辑收货地址
    public static String ORDERDETAIL = HOME_HEAD + "Home/User/orderDetail"; //订单详情
    public static String CANCELORDER = HOME_HEAD + "Home/User/CancelOrder";//取消订单
    public static String REFUND = HOME_HEAD + "Home/User/reFundApply"; //退款
    public static String GOODACCEPT = HOME_HEAD + "Home/User/goodAccept"; //我的订单-确认收货

    public static String GOODPRAISE = HOME_HEAD + "Home/User/goodPraise"; //商品评价
    public static String CARPOOLDETAIL = HOME_HEAD + "Home/User/carpoolDetail"; //拼车详情
    public static String FRIENDLIST = HOME_HEAD + "Home/User/friendList"; //好友列表
    public static String COMMENTTREND = HOME_HEAD + "Home/User/CommentTrend"; //评论动态
    public static String TRENDPRAISE = HOME_HEAD + "Home/User/TrendPraise"; //动态点赞
    public static String NEARBYUSER = HOME_HEAD + "Home/User/NearbyUser"; //附近的人
    public static String NEWSCOMMENT = HOME_HEAD + "Home/User/NewsComment"; // 新闻评论列表
    public static String GOODCOLLECTIONLIST = HOME_HEAD + "Home/User/goodCollectionList"; // 收藏列表
    public static String GOODCOLLECTION = HOME_HEAD + "Home/User/goodCollection"; // 收藏商品
    public static String NEWFRIEND = HOME_HEAD + "Home/User/newFriend"; //新的朋友
    public static String FRIENDAPPLY = HOME_HEAD + "Home/User/friendApply"; // 新朋友申请理由
    public static String Repuls = HOME_HEAD + "Home/User/Repulse"; //拒绝加入好友
    public static String ADDFRIEND = HOME_HEAD + "Home/User/AddFriend"; //添加好友
    public static String EDITAREAID = HOME_HEAD + "Home/User/EditAreaId"; //修改所在地区
    public static String RETURNMYBALANCE = HOME_HEAD + "Home/User/returnMyBalance"; //我的余额
    public static String WITHDRAW = HOME_HEAD + "Home/User/withdraw";//申请提取余额
    public static String GETUSERINFO = HOME_HEAD + "Home/User/GetUserInfo"; //获取用户信息

    public static String DELFRIEND = HOME_HEAD + "Home/User/delFriend"; //删除好友
    public static String SEARCHGOODMERCHANT = HOME_HEAD + "Home/User/searchGoodMerchant"; //搜索商家或商品
    public static String CARPOOLMOBILELIST = HOME_HEAD + "Home/User/carpoolMobileList"; //获取城市拼车列表（手机端）
    public static String CHANGEDAREALIST = HOME_HEAD + "Home/User/changedAreaList"; //修改地区列表
    public static String EDITTRENDBACK = HOME_HEAD + "Home/User/EditTrendBack"; //添加动态个人背景
    public static String urlBg = "";  //更改背景存储

}
