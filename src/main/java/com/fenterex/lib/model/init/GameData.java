/*
 * Loads game configuration from a properties asset once and keeps it as a process-wide singleton.
 * get reads the file, runs some entries through ZipString, parses the numeric ones and hands the
 * instance to CoreData. Later calls return the cached object and use their context for nothing.
 * getProperty answers raw lookups against the stored Properties, with two UrlRewriter static
 * values taking precedence for their keys.
 */
package com.fenterex.lib.model.init;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fenterex.DeviceInfoUtils;
import com.fenterex.UrlRewriter;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.ZipString;
import com.strings.StringDecoder;

import java.io.File;
import java.util.Properties;

public class GameData {
    private static GameData gameData;

    public String appid;
    public String appkey;
    public String refer;
    public String gameId;
    public String gameName;
    public int logDebug;
    public String serverId;
    public String pfc;
    public String merchantId;
    public int isSplashShow;
    public int landScape;
    public int usePlatformExit;

    private boolean useQuietLogin;
    private boolean doNotShowExit;

    private Properties properties;


    private GameData() {
    }

    /**
     * Only the first call loads anything, and it reaches assets through the application context.
     */
    public static GameData get(@NonNull Context context) {
        if (gameData == null) {
            // First tries a path joined from two decoded parts with File.separator, then a second
            // asset name. If neither loads, it throws NullPointerException.
            Properties properties = DeviceInfoUtils.loadAssetProperties(context.getApplicationContext(), StringDecoder.decode(new byte[]{}, new byte[]{}) + File.separator + StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (properties == null) {
                properties = DeviceInfoUtils.loadAssetProperties(context.getApplicationContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            if (properties == null) {
                throw new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            // The static is set before any field is filled. If a parse below throws, the exception
            // reaches the caller, but later calls return this partly filled instance.
            gameData = new GameData();
            gameData.properties = properties;

            // appid, appkey and pfc pass through ZipString.zipString2Json only when present. A
            // missing appid or appkey becomes "", while a missing pfc stays null.
            gameData.setAppid( properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}))   != null ? ZipString.zipString2Json(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}))) : "");
            gameData.setAppkey(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}))  != null ? ZipString.zipString2Json(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}))) : "");
            gameData.setRefer( properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})).trim());

            // These four are stored as read, so each is null when its key is absent.
            gameData.setMerchantId(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})));
            gameData.setGameId( properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})));
            gameData.setServerId(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})));
            gameData.setGameName(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})));
            // A missing key uses the fallback, but a present value that is not numeric makes
            // Integer.parseInt throw NumberFormatException.
            gameData.setLandScape(Integer.parseInt(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))));
            gameData.setDebug(Integer.parseInt(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))));
            gameData.setIsSplashShow(Integer.parseInt(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))));
            gameData.setUsePlatformExit(Integer.parseInt(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))));
            gameData.setPfc(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})) != null ? ZipString.zipString2Json(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}))) : null);
            // Calling equals on the decoded constant means a missing property gives false rather
            // than throwing.
            gameData.setUseQuietLogin(StringDecoder.decode(new byte[]{}, new byte[]{}).equals(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}))));
            gameData.setDoNotShowExit(StringDecoder.decode(new byte[]{}, new byte[]{}).equals(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}))));

            //给core分发数据引用
            CoreData.getInstance().setGameData(gameData);
        }
        // CoreData holds this same instance, so setter changes made here are visible there too.
        return gameData;
    }


    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public int getDebug() {
        return logDebug;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public int getIsSplashShow() {
        return isSplashShow;
    }

    public int getLandScape() {
        return landScape;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getPfc() {
        return pfc;
    }

    public String getProperty(String key) {
        // Returns null when neither an override nor a stored property applies.
        return getProperty(key, null);
    }

    /**
     * The overrides are read on every call, so changes to UrlRewriter take effect at once. They
     * reach only callers of this method, not the fields filled in get. A null override falls
     * through to the properties, then to defaultValue.
     */
    public String getProperty(String key, String defaultValue) {
        // 两个键可由 UrlRewriter 中的值覆盖
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(key)) {
            String pathSegmentW = UrlRewriter.pathSegmentW;
            if (pathSegmentW != null) {
                return pathSegmentW;
            }
        }
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(key)) {
            String pathSegmentN = UrlRewriter.pathSegmentN;
            if (pathSegmentN != null) {
                return pathSegmentN;
            }
        }
        return properties.getProperty(key, defaultValue);
    }

    public String getRefer() {
        return refer;
    }

    public String getServerId() {
        return serverId;
    }

    public int getUsePlatformExit() {
        return usePlatformExit;
    }

    public boolean isDoNotShowExit() {
        return doNotShowExit;
    }

    public boolean isUseQuietLogin() {
        return useQuietLogin;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setDebug(int logDebug) {
        this.logDebug = logDebug;
    }

    public void setDoNotShowExit(boolean doNotShowExit) {
        this.doNotShowExit = doNotShowExit;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setIsSplashShow(int isSplashShow) {
        this.isSplashShow = isSplashShow;
    }

    public void setLandScape(int landScape) {
        this.landScape = landScape;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setPfc(String pfc) {
        this.pfc = pfc;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUsePlatformExit(int usePlatformExit) {
        this.usePlatformExit = usePlatformExit;
    }

    public void setUseQuietLogin(boolean useQuietLogin) {
        this.useQuietLogin = useQuietLogin;
    }
}
