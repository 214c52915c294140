/*
 * Decides whether a daily-limited step may run, using two switches read from `GameData`. `init`
 * saves the first-launch time once and, when either switch is on, creates a marker file. `canRun`
 * passes the time gate only if the first launch and the marker file's last-modified time both fall
 * on today. It passes the count gate only the first time `ensureMarkerFile` sees count 3 without
 * an existing flag. Both gates must pass; if neither switch is on, or any exception occurs, the
 * run is allowed.
 */
package com.fenterex.lib.ad.stats;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.fenterex.DeviceInfoCache;
import com.fenterex.FeatureChecker;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.init.GameData;
import com.strings.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

class DailyStateChecker extends ExecutionFilters.DailyExecutionFilter {

    //记录首次启动时间的键，仅首次启动当天放行
    private static final String firstLaunchKey =
            StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String markerKeyPrefix =
            StringDecoder.decode(new byte[]{}, new byte[]{});

    private boolean timeGated;
    private boolean countGated;
    /**
     * Cached result of `getMarkerPath`; it is built on first use and reused afterwards.
     */
    private String markerPath;

    @Override
    public void init(Application application) {
        super.init(application);
        GameData data = CoreData.getInstance().getGameData(application);
        // A missing property returns null and fails `equals`, so that gate stays off.
        countGated = StringDecoder.decode(new byte[]{},
                new byte[]{}).equals(
                 data.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        timeGated = StringDecoder.decode(
                new byte[]{}, new byte[]{}).equals(
                data.getProperty(StringDecoder.decode(
                        new byte[]{}, new byte[]{}))
        );

        //记录第一次启动时间
        if (FeatureChecker.getFlag(application, firstLaunchKey,
                0L) == 0L) {
            // Written only while the stored value is 0, so the first launch time is never
            // overwritten on later launches.
            FeatureChecker.setFlag(application, firstLaunchKey,
                    System.currentTimeMillis());
        }

        try {
            //开启任一限制时，初始化时创建标记文件
            if (timeGated || countGated) {
                // The file is created once and not rewritten, so its last-modified time marks the
                // day of creation; on a later day the time gate in `canRun` blocks.
                File file = new File(getMarkerPath(application));
                if (!file.isFile()) {
                    if (!file.getParentFile().isDirectory()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean canRun(Context context, int times) {
        // With both gates off it returns true without touching preferences or files.
        if (!timeGated && !countGated) return true;
        try {
            boolean pass = true;
            if (timeGated) {
                // A stored 0 (no record) skips the first-launch check and moves straight to the
                // marker-file check.
                long firstLaunchTime = FeatureChecker.getFlag(context,
                        firstLaunchKey, 0L);
                //首次启动不在当天，直接拦截
                if (firstLaunchTime != 0 && !isSameDay(firstLaunchTime)) {
                    pass = false;
                } else {
                    // A missing file is created now, which dates it today, so `pass` stays true.
                    File file = new File(getMarkerPath(context));
                    if (!file.isFile()) {
                        if (!file.getParentFile().isDirectory()) {
                            file.getParentFile().mkdirs();
                        }
                        file.createNewFile();
                    } else if (!isSameDay(file.lastModified())) {
                        pass = false;
                    }
                }
            }

            boolean expectPass = true;
            if (countGated) {
                // The count gate passes only when `ensureMarkerFile` reports a first encounter for
                // count 3.
                expectPass = ensureMarkerFile(context, 3);
            }
            return pass && expectPass;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so a failure lets the run go ahead.
        return true;
    }

    @Override
    public boolean o(Context context, int times) {
        // Gives the same result as `canRun`.
        return canRun(context, times);
    }

    /**
     * The refer string must split into at least two parts; otherwise indexing throws, which
     * `canRun` catches (returning true) but which `init` does not, since it catches only
     * `IOException`.
     */
    private String getMarkerPath(Context context) {
        if (TextUtils.isEmpty(markerPath)) {
            String refer = GameCore.getRefer(context);
            String[] split = refer.split(
                    StringDecoder.decode(new byte[]{}, new byte[]{})
            );
            String layerSO = split[0];
            String configMark = split[1];

            String dirPath = DeviceInfoCache.getDirPath(context);
            String pkgName = context.getPackageName().replace(
                    StringDecoder.decode(new byte[]{}, new byte[]{}), "");

            markerPath = dirPath +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    File.separator +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    layerSO +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    configMark +
                    pkgName;
        }
        return markerPath;
    }

    /**
     * 首次遇到该次数且标记文件不存在时返回true，并记录标记、创建文件.
     */
    private boolean ensureMarkerFile(Context context, int times)
            throws IOException {
        String refer = GameCore.getRefer(context);
        String[] split = refer.split(
                StringDecoder.decode(new byte[]{}, new byte[]{})
        );
        String layerSO = split[0];
        String configMark = split[1];
        // Same path as `getMarkerPath` with the count appended (for example "…3" for count 3); it
        // is rebuilt on every call.
        File markerFile = new File(
                DeviceInfoCache.getDirPath(context) +
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + File.separator +
                        StringDecoder.decode(new byte[]{}, new byte[]{}) +
                        layerSO + StringDecoder.decode(new byte[]{}, new byte[]{})
                        + configMark +
                        context.getPackageName().replace(StringDecoder.decode(
                                new byte[]{}, new byte[]{}), "") + times
        );
        String key = StringDecoder.decode(
                new byte[]{}, new byte[]{}) + times;

        key = markerKeyPrefix + key;
        // `break pass` skips `return false`, so it is the only way this method returns true.
        pass:
        {
            // With no flag, an existing file only records a flag and returns false; a missing file
            // records a flag, creates the file and returns true.
            if (!FeatureChecker.getFlag(context, key, false)) {
                if (markerFile.isFile()) {
                    key = markerKeyPrefix + StringDecoder.decode(
                            new byte[]{}, new byte[]{}) + times;
                    FeatureChecker.setFlag(context, key, true);
                } else {
                    key = markerKeyPrefix + StringDecoder.decode(
                            new byte[]{}, new byte[]{}) + times;
                    FeatureChecker.setFlag(context, key, true);
                    if (!markerFile.getParentFile().isDirectory()) {
                        markerFile.getParentFile().mkdirs();
                    }
                    markerFile.createNewFile();
                    break pass;
                }
            } else {
                // Once the flag is set the result is always false, and only a missing file is
                // recreated.
                if (!markerFile.isFile()) {
                    //标记已存在但文件缺失时补建文件
                    if (!markerFile.getParentFile().isDirectory()) {
                        markerFile.getParentFile().mkdirs();
                    }
                    markerFile.createNewFile();
                }
            }

            return false;
        }
        return true;
    }

    /**
     * Compares year and day-of-year in the default calendar and time zone; for example, 31
     * December and 1 January differ in year and return false.
     */
    private boolean isSameDay(long lastTime) {

        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));

        Calendar lastDay = Calendar.getInstance();
        lastDay.setTime(new Date(lastTime));

        if (lastDay.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            int diffDays = lastDay.get(Calendar.DAY_OF_YEAR) - today.get(Calendar
                    .DAY_OF_YEAR);
            return diffDays == 0;
        }

        return false;
    }

}
