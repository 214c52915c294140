/*
 * Tests DailyStateChecker's gating of reports. setUp builds a GameData through its non-public
 * constructor and fills its properties field by reflection, then installs it in CoreData and sets
 * the common params' refer to "l7" before calling init. Without the gating property, every report
 * passes. With it, only the first canRun on the first launch day passes, and nothing passes once
 * the first-launch stamp lies on another day.
 */
package com.fenterex.lib.ad.stats;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenterex.FeatureChecker;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.SDKCommonParams;
import com.fenterex.lib.model.init.GameData;
import com.strings.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class DailyStateCheckerTest {
    // the config key and value that switch the gates on, and the first-launch stamp's key, as the code names them
    private static final String HIDDEN = StringDecoder.decode(new byte[]{}, new byte[]{});

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reflection reaches GameData's no-argument constructor and its properties field, so the test
     * controls exactly which config the checker reads.
     */
    private DailyStateChecker setUp(boolean gated) throws Exception {
        Properties properties = new Properties();
        if (gated) {
            // The same decoded string serves as both key and value, as the field comment above
            // says.
            properties.setProperty(HIDDEN, HIDDEN);
        }
        Constructor<GameData> constructor = GameData.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        GameData gameData = constructor.newInstance();
        Field field = GameData.class.getDeclaredField("properties");
        field.setAccessible(true);
        field.set(gameData, properties);
        CoreData.getInstance().setGameData(gameData);
        GameCore.sdkCommonParams = new SDKCommonParams.ParamsBuilder().setRefer("l7").build();
        DailyStateChecker checker = new DailyStateChecker();
        // init runs after CoreData and the common params are set, so it sees this test's config.
        checker.init(app);
        return checker;
    }

    @Test
    public void ungatedEveryReportPasses() throws Exception {
        DailyStateChecker checker = setUp(false);
        assertTrue(checker.canRun(app, 1));
        // Ungated, both canRun and o accept report type 1.
        assertTrue(checker.o(app, 1));
    }

    @Test
    public void gatedOnlyTheFirstReportOfTheFirstDayPasses() throws Exception {
        DailyStateChecker checker = setUp(true);
        assertTrue(checker.canRun(app, 1));
        // The first canRun for type 1 is counted, so asking again on the same day is refused.
        assertFalse(checker.canRun(app, 1));
        // o is also refused once canRun has already let type 1 through.
        assertFalse(checker.o(app, 1));
    }

    @Test
    public void gatedNothingPassesWhenTheFirstLaunchWasAnotherDay() throws Exception {
        // The stamp is written before setUp so that init finds it: 2 × 24 × 3600 × 1000 =
        // 172,800,000 ms, which is two days before now.
        FeatureChecker.setFlag(app, HIDDEN, System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        DailyStateChecker checker = setUp(true);
        assertFalse(checker.canRun(app, 1));
    }
}
