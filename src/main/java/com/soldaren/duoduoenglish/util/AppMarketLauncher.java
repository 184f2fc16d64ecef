package com.soldaren.duoduoenglish.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.util.HashMap;

import lib.core.common.callback.Callback;

public class AppMarketLauncher {
    /**
     * The first nine constants are stores that can become the intent's target, checked in
     * launchMarket in a slightly different order from their declaration. The last five are only
     * probed in the fallback branch and are never set as the target.
     */
    private static final String oppoMarket = "com.oppo.market";
    private static final String bbkMarket = "com.bbk.appstore";
    private static final String huaweiMarket = "com.huawei.appmarket";
    private static final String xiaomiMarket = "com.xiaomi.market";
    private static final String lenovoMarket = "com.lenovo.leos.appstore";
    private static final String gioneeMarket = "com.gionee.aora.market";
    private static final String meizuMarket = "com.meizu.mstore";
    private static final String letvMarket = "com.letv.app.appstore";
    private static final String tencentMarket = "com.tencent.android.qqdownloader";
    private static final String baiduMarket = "com.baidu.appsearch";
    private static final String qihooMarket = "com.qihoo.appstore";
    private static final String wandoujiaMarket = "com.wandoujia.phoenix2";
    private static final String ppMarket = "com.pp.assistant";
    private static final String anzhiMarket = "cn.goapk.market";

    /**
     * 跳转进入手机对应预装应用商店
     */
    public static boolean launchMarket(Context ctx, String pkg) {
        // This default overload hands the no-store case to AppUtils.handleNoMarket for the same
        // package.
        return launchMarket(ctx, pkg, new Callback<Object>() {
            // Both arguments are ignored; launchMarket always invokes the callback with null,
            // null.
            @Override
            public Object onResult(Object obj0, Object obj1) {
                AppUtils.handleNoMarket(pkg);
                return null;
            }
        });
    }

    /**
     * 跳转进入手机对应预装应用商店，没有可用商店时调用 noAppCallBack
     */
    public static boolean launchMarket(Context ctx, String pkg, Callback<Object> noAppCallBack) {
        // An exception here, such as ActivityNotFoundException from startActivity, is printed and
        // becomes a false result.
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=" + pkg));

            HashMap<String, String> ext = new HashMap<>();
            boolean found = false;
            // The first installed store in this chain wins: if the first and third stores are both
            // present, only the first is targeted. setPackage restricts resolution to that store's
            // package.
            if (AppUtils.isAppInstalled(ctx, oppoMarket)) {
                ext.put("market", "oppo");
                marketIntent.setPackage(oppoMarket);
                found = true;
            } else if (AppUtils.isAppInstalled(ctx, bbkMarket)) {
                ext.put("market", "vivo");
                marketIntent.setPackage(bbkMarket);
                found = true;
            } else if (AppUtils.isAppInstalled(ctx, huaweiMarket)) {
                ext.put("market", "huawei");
                marketIntent.setPackage(huaweiMarket);
                found = true;
            } else if (AppUtils.isAppInstalled(ctx, xiaomiMarket)) {
                ext.put("market", "xiaomi");
                marketIntent.setPackage(xiaomiMarket);
                found = true;
            } else if (AppUtils.isAppInstalled(ctx, lenovoMarket)) {
                ext.put("market", "lenovo");
                marketIntent.setPackage(lenovoMarket);
                found = true;
            } else if (AppUtils.isAppInstalled(ctx, letvMarket)) {
                ext.put("market", "letv");
                marketIntent.setPackage(letvMarket);
                found = true;
            } else if (AppUtils.isAppInstalled(ctx, gioneeMarket)) {
                ext.put("market", "jinli");
                marketIntent.setPackage(gioneeMarket);
                found = true;
            } else if (AppUtils.isAppInstalled(ctx, meizuMarket)) {
                ext.put("market", "meizu");
                marketIntent.setPackage(meizuMarket);
                found = true;
            } else if (AppUtils.isAppInstalled(ctx, tencentMarket)) {
                ext.put("market", "gdt");
                marketIntent.setPackage(tencentMarket);
                found = true;
            } else {
                ext.put("market", "others");
                HashMap<String, String> event = new HashMap<>();
                event.put("brand", Build.BRAND);

                HashMap<String, String> anyMarket = new HashMap<>();
                if (AppUtils.isAppInstalled(ctx, baiduMarket)) {
                    anyMarket.put("market", "baidu");
                } else if (AppUtils.isAppInstalled(ctx, qihooMarket)) {
                    anyMarket.put("market", "qh360");
                } else if (AppUtils.isAppInstalled(ctx, wandoujiaMarket)) {
                    anyMarket.put("market", "wdj");
                } else if (AppUtils.isAppInstalled(ctx, ppMarket)) {
                    anyMarket.put("market", "pp");
                } else if (AppUtils.isAppInstalled(ctx, anzhiMarket)) {
                    anyMarket.put("market", "anzhi");
                } else {
                    anyMarket.put("market", "other");
                }
            }

            // The method returns true whether a store was opened or the callback ran, so true
            // means only that no exception was thrown.
            if (found) {
                ctx.startActivity(marketIntent);
            } else {
                // With a null callback, the no-store case does nothing and still returns true.
                if (noAppCallBack != null) {
                    noAppCallBack.onResult(null, null);
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This line is reached only after the catch block has handled an exception.
        return false;
    }
}
