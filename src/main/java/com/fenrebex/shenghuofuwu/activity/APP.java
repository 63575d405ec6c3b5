/*
 * Application subclass that sets up the WeChat API, the Easemob chat SDK, JPush and Baidu location
 * once, when the process starts, and exposes them through static fields. onCreate stores the
 * instance first, so getInstance returns it to any later caller. Each location fix is written into
 * Util's static lat, lng and cityaddress fields, which other screens read. userName and password
 * are plain in-memory fields that callers set.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.easemob.chat.EMChat;
import com.fenrebex.shenghuofuwu.toolclass.db.DemoHXSDKHelper;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：微信、定位、环信、极光推送的初始化，保存环信登录信息
 */
public class APP extends Application {

    /**
     * Set in onCreate; null until the Application has been created.
     */
    private static APP instance;
    public static IWXAPI api; // 微信
    public static LocationClient mLocationClient; // 定位
    public static String currentUserNick = ""; // 当前用户的昵称，不能为null

    private String userName = null;
    private String password = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any SDK init runs, so getInstance already works while they run.
        instance = this;
        // 注册到微信
        api = WXAPIFactory.createWXAPI(this, Util.APP_ID);
        // The same Util.APP_ID is used both to create and to register the API.
        api.registerApp(Util.APP_ID);
        // 环信
        EMChat.getInstance().init(this);
        new DemoHXSDKHelper(); // 构造后即是 HXSDKHelper.getInstance()
        // 极光推送
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        // 定位
        mLocationClient = new LocationClient(this);
        // The listener is registered before start() so that the first fix reaches it.
        mLocationClient.registerLocationListener(new MyLocationListener());
        mLocationClient.start();
    }

    public static APP getInstance() {
        return instance;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String username) {
        this.userName = username;
    }

    public void setPassword(String pwd) {
        this.password = pwd;
    }

    /**
     * 定位结果：保存经纬度，新增地址页面打开时回填地址，首页没有数据时重新加载
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Coordinates are stored as Strings through + "", so for example 31.2 becomes "31.2".
            Util.lat = location.getLatitude() + "";
            Util.lng = location.getLongitude() + "";
            Util.cityaddress = location.getAddrStr();
            // newlyadd == 1 gates only setAdderss; setHome runs on every fix.
            if (Util.newlyadd == 1) {
                Util.setAdderss();
            }
            Util.setHome();
        }
    }
}
