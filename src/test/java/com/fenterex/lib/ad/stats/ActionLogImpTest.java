/*
 * Drives ActionLogImp and the ad-SDK wrappers and reads what each wrapper passed on to its SDK
 * from ShadowLog, keeping only lines whose tag is in SDK_TAGS. Before each test, reflection sets
 * each wrapper's availability and initialization flags to true. It also gives GdtActionWrapper a
 * GdtLogHandler on the main looper, so GDT reports are queued where sdkCalls can drain them.
 * sdkCalls idles the main looper, collects the tagged lines and resets the log, so each assertion
 * sees only the calls made since the previous one.
 */
package com.fenterex.lib.ad.stats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fenterex.GameDataFixture;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.LSEventData;
import com.fenterex.lib.model.SDKCommonParams;
import com.strings.StringDecoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionLogImpTest {
    /**
     * Log lines with any other tag are ignored by sdkCalls, so unrelated framework logging cannot
     * break the expected lists.
     */
    private static final List<String> SDK_TAGS =
            Arrays.asList("AppLog", "GameReportHelper", "BaiduAction", "GDTAction", "GismSDK", "TurboAgent");

    private final Application app = RuntimeEnvironment.getApplication();

    /** Each wrapper probes for its SDK by a hidden class name and reads its keys from hidden config: mark them ready. */
    @Before
    public void sdksPresentAndStarted() throws Exception {
        ready(AppLogWrapper.getInstance(), "sdkAvailable", "initialized");
        ready(BaiduActionTracker.InstanceHolder.INSTANCE, "classAvailable", "initialized");
        ready(GismAgent.getInstance(), "sdkAvailable", "initialized");
        ready(TurboAgentWrapper.InstanceHolder.instance, "sdkAvailable", "initialized");
        GdtActionWrapper gdt = GdtActionWrapper.getInstance();
        ready(gdt, "sdkAvailable", "initialized");
        Field handler = GdtActionWrapper.class.getDeclaredField("handler");
        handler.setAccessible(true);
        // The handler is replaced so that GDT work runs on the main looper, which sdkCalls idles
        // before reading the log.
        handler.set(gdt, new GdtLogHandler(gdt, Looper.getMainLooper()));
    }

    /**
     * getDeclaredField looks only at the wrapper's own runtime class, so each flag must be
     * declared there; a wrong name throws NoSuchFieldException and fails the setup.
     */
    private static void ready(Object wrapper, String... flags) throws Exception {
        for (String flag : flags) {
            Field field = wrapper.getClass().getDeclaredField(flag);
            field.setAccessible(true);
            field.setBoolean(wrapper, true);
        }
    }

    private static List<String> sdkCalls() {
        // Idling first runs anything posted to the main thread, such as the GDT reports, so their
        // log lines are included.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (SDK_TAGS.contains(item.tag)) {
                calls.add(item.tag + " " + item.msg);
            }
        }
        // Resetting makes the next call return only lines logged after this one.
        ShadowLog.reset();
        return calls;
    }

    private static LSEventData event(int eid) throws Exception {
        // The event id is put under the key StringDecoder returns, which is the key LSEventData is
        // built from here.
        return new LSEventData(new JSONObject().put(StringDecoder.decode(new byte[]{}, new byte[]{}), eid));
    }

    @Test
    public void aReleaseConfigStartsAppLogWithEncryptionAndCompression() throws Exception {
        GameDataFixture.install("app-1");
        GameCore.sdkCommonParams = new SDKCommonParams.ParamsBuilder().setRefer("channel-1").build();
        AppLogWrapper.getInstance().init(app);
        // Both the common params and the fixture are cleared after init, so later tests start
        // without them.
        GameCore.sdkCommonParams = null;
        GameDataFixture.clear();
        // Encryption and compression are switched on before init, and init receives the fixture's
        // app id in both positions.
        assertEquals(Arrays.asList("AppLog setEncryptAndCompress true", "AppLog init app-1 app-1"), sdkCalls());
    }

    @Test
    public void roleCreationAndLevelUpAreReportedOtherEventsAreNot() throws Exception {
        ActionLogImp.handleEvent(event(LSEventData.EVENT_CREATE_ROLEINFO));
        // Only the GameReportHelper and TurboAgent wrappers react to role creation.
        assertEquals(Arrays.asList("GameReportHelper onEventCreateGameRole 31", "TurboAgent onGameCreateRole 31"),
                sdkCalls());
        ActionLogImp.handleEvent(event(LSEventData.EVENT_UPDATE_ROLEINFO));
        assertEquals(Arrays.asList("GameReportHelper onEventUpdateLevel 35", "TurboAgent onGameUpgradeRole 35"),
                sdkCalls());
        ActionLogImp.handleEvent(event(LSEventData.EVENT_ENTER_ROLEINFO));
        // Entering a role produces no SDK call at all.
        assertEquals(new ArrayList<String>(), sdkCalls());
    }

    @Test
    public void aPurchaseIsReportedOnceWithTheSubmittedOrdersAmount() {
        ActionLogImp.logPurchase(app, "wallet");
        // A purchase with no submitted order reports nothing.
        assertEquals(new ArrayList<String>(), sdkCalls());

        ActionLogImp.logCompleteOrder(app, 600);
        // The amount 600 reaches the SDKs divided by 100: GameReportHelper gets the integer 6 and
        // TurboAgent the float 6.0.
        assertEquals(Arrays.asList("GameReportHelper onEventCheckOut  true 6", "TurboAgent onOrderSubmit 6.0"),
                sdkCalls());

        ActionLogImp.logPurchase(app, "wallet");
        // The purchase uses the order's amount: Baidu receives the raw 600 inside its JSON, while
        // the other SDKs get 6 or 6.0.
        assertEquals(Arrays.asList(
                "GameReportHelper onEventPurchase null wallet true 6",
                "BaiduAction logAction  {\"\":600}",
                "GismSDK onEvent pay true 6.0",
                "TurboAgent onPay 6.0",
                "GDTAction logAction  null"), sdkCalls());

        ActionLogImp.logPurchase(app, "wallet");
        // A second purchase reports nothing, so one submitted order is reported by only one
        // purchase.
        assertEquals(new ArrayList<String>(), sdkCalls());
    }
}
