/*
 * Robolectric tests of fetching the advertising id. Each test installs a fake id service with
 * installIdService and calls CachedValueLoader.fetch or init. It then drains the main looper so
 * queued callbacks run, and checks what the shared callback collected in ids and errors.
 * forgetTheLastRun runs before every test and resets static state through reflection, so an id,
 * error or chosen adapter from one test never carries into the next. The fake binder answers by
 * transaction code, so the order of the reply arguments must match the order of calls the loader
 * makes.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdTest {
    private Application context;
    private final List<String> ids = new ArrayList<>();
    private final List<Exception> errors = new ArrayList<>();
    /**
     * Only records results, in arrival order. Assertions compare whole lists, so a repeated
     * delivery of the same id shows up as a duplicate entry.
     */
    private final IdCallback callback = new IdCallback() {
        @Override
        public void onSuccess(String id) {
            ids.add(id);
        }

        @Override
        public void onError(Exception error) {
            errors.add(error);
        }
    };

    @Before
    public void forgetTheLastRun() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Clearing the static cachedAdapter makes the next fetch pick its adapter again against
        // the package manager the current test set up.
        Field adapter = AdapterManager.class.getDeclaredField("cachedAdapter");
        adapter.setAccessible(true);
        adapter.set(null, null);
        // The loader instance held by the nested Holder survives between tests, so its instance
        // fields are reset below rather than the instance being replaced.
        Field holder = Class.forName(CachedValueLoader.class.getName() + "$Holder").getDeclaredField("instance");
        holder.setAccessible(true);
        Object loader = holder.get(null);
        // Only instance fields are reset: booleans to false, every other field to null. Field.set
        // throws IllegalArgumentException for null on any other primitive type, so this reset
        // relies on such fields being references.
        for (Field f : CachedValueLoader.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(loader, f.getType() == boolean.class ? (Object) false : null);
            }
        }
    }

    /**
     * Installs the id app (its hidden package name reads as "") with a service answering transaction n with
     * {@code replies[n - 1]}; every hidden action, package and component reaches it.
     */
    private void installIdService(final Object... replies) {
        // A package named "" is installed so package-manager lookups under that name find an app.
        PackageInfo app = new PackageInfo();
        app.packageName = "";
        shadowOf(context.getPackageManager()).installPackage(app);
        // Any bind resolving to the component ("", "IdService") gets this Binder, so the loader's
        // bind succeeds without a real service.
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName("", "IdService"), new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Transaction codes count from 1, so code n is answered by replies[n - 1]. With
                // (true, "ad-id-42"), code 1 writes int 1, code 2 writes "ad-id-42", and code 3 is
                // refused by returning false.
                if (code > replies.length) {
                    return false;
                }
                // The no-exception header comes first because the reading side checks it before
                // reading the payload.
                reply.writeNoException();
                if (replies[code - 1] instanceof Boolean) {
                    // A Boolean is sent as int 1 or 0, the usual Parcel encoding for booleans.
                    reply.writeInt((Boolean) replies[code - 1] ? 1 : 0);
                } else {
                    reply.writeString((String) replies[code - 1]);
                }
                return true;
            }
        });
    }

    /** The maker's provider picked under the hidden names (DisplayIdProvider) asks its service for support, then the id. */
    @Test
    public void fetchDeliversTheIdOfTheBoundServiceThenAnswersFromTheCache() {
        // First reply: id support is present; second reply: the id itself.
        installIdService(true, "ad-id-42");
        CachedValueLoader.fetch(context, callback);
        // fetch delivers through the main looper, so nothing reaches ids until the looper is
        // drained.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ad-id-42"), ids);
        assertEquals("ad-id-42", CachedValueLoader.getCachedValueOrEmpty(context));

        // The second fetch must be served from the cache: ids gains the same value again, and
        // exactly one service connection was ever unbound, so the service was bound only once.
        CachedValueLoader.fetch(context, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ad-id-42", "ad-id-42"), ids);
        assertEquals(1, shadowOf(context).getUnboundServiceConnections().size());
    }

    @Test
    public void fetchReportsAnErrorWhenNoIdServiceIsInstalled() {
        // With nothing installed, the bind fails and exactly one error is delivered.
        CachedValueLoader.fetch(context, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ids.isEmpty());
        assertEquals(1, errors.size());
    }

    @Test
    public void afterAFailedLoadFetchReportsTheErrorAgainAndTheIdReadsEmpty() {
        CachedValueLoader.fetch(context, callback);
        shadowOf(Looper.getMainLooper()).idle();
        // No looper drain follows this call, yet errors already holds two entries, so the
        // remembered failure is reported again directly.
        CachedValueLoader.fetch(context, callback);
        assertEquals(2, errors.size());
        assertEquals("", CachedValueLoader.getCachedValueOrEmpty(context));
    }

    @Test
    public void aServiceWithoutIdSupportOrWithAnEmptyIdIsAnError() throws Exception {
        // Two failing services: support refused, then support given but an empty id. State is
        // reset before each so the second run starts uncached.
        for (Object[] replies : new Object[][]{{false, "ad-id-42"}, {true, ""}}) {
            forgetTheLastRun();
            installIdService(replies);
            CachedValueLoader.fetch(context, callback);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ids.isEmpty());
        assertEquals(2, errors.size());
    }

    @Test
    public void initPrefetchesTheAdvertisingIdOnce() {
        // A single reply, so transaction 1 is the only call answered on this path.
        installIdService("ad-id-7");
        CachedValueLoader.init(context);
        // The second init must not start another load: one connection unbound in total.
        CachedValueLoader.init(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ad-id-7", CachedValueLoader.getCachedValueOrNull(context));
        assertEquals(1, shadowOf(context).getUnboundServiceConnections().size());
    }
}
