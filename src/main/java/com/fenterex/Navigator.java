package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.views.activitys.NoticeActivity;
import com.fenterex.lib.views.activitys.WebViewActivity;
import com.fenterex.lib.views.weidgets.WebDialog;
import com.decoder.StringDecoder;

/**
 * Navigator 类
 * <p>
 * 这是一个用于启动不同 Activity 和显示对话框的工具类。
 */
public class Navigator {
    /**
     * 启动 NoticeActivity。
     * <p>
     * 这个方法会启动一个新的 NoticeActivity，并传递一个链接作为额外数据。
     *
     * @param context 当前的 Context，用于启动 Activity。
     * @param link    要传递给 NoticeActivity 的链接。如果为 null 或空字符串，则不会启动 Activity。
     */
    public static void startNoticeActivity(Context context, String link) {
        if (!TextUtils.isEmpty(link)) {
            Intent openIntent = new Intent(context, NoticeActivity.class);
            openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            openIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), link);
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(openIntent);
        }
    }

    /**
     * 启动 LoginRegisterActivity。
     * <p>
     * 这个方法会启动一个新的 LoginRegisterActivity，并传递一个页面类型参数。
     *
     * @param context  当前的 Context，用于启动 Activity。
     * @param pageType 用于指定登录或注册页面的类型。
     */
    public static void startLoginRegisterActivity(Context context, int pageType) {
        Intent loginIntent = new Intent(context, LoginRegisterActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginIntent.putExtra(LoginRegisterActivity.pageTypeExtra, pageType);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(loginIntent);
    }

    /**
     * 显示一个不可取消的 WebDialog。
     *
     * @param context 当前的 Context，用于创建对话框。
     * @param url     要加载的 URL。如果为 null 或空字符串，则不会显示对话框。
     */
    public static void showWebDialog(Context context, String url) {
        if (url != null && !"".equals(url)) {
            WebDialog webDialog = new WebDialog(context);
            webDialog.setCancelable(false);
            webDialog.setUrl(url);
            webDialog.show();
        }
    }

    /**
     * 启动 WebViewActivity。
     * <p>
     * 这个方法会启动一个新的 WebViewActivity，并传递 URL 和两个附加参数。
     *
     * @param context      当前的 Context，用于启动 Activity。
     * @param url          要在 WebView 中加载的 URL。
     * @param titleRes     以整数形式传递的附加参数。
     * @param isFullscreen 为 1 时传递 true，否则传递 false。
     */
    public static void startWebViewActivity(Context context, String url, int titleRes, int isFullscreen) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), url);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), titleRes);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), (isFullscreen == 1));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
