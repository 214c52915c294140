/*
 * Defines a binder interface for reading an identifier string and setting a tracking-limited flag,
 * plus a Stub that turns an IBinder into a DeviceIdService. asInterface returns the in-process
 * object when the binder holds one registered under the descriptor, and otherwise wraps the binder
 * in a Proxy. The Proxy packs each call into a Parcel, sends it with a fixed transaction code,
 * rethrows any exception the service wrote into the reply, and then reads the result.
 */
package com.fenterex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.strings.StringDecoder;

public interface DeviceIdService extends IInterface {
    String getId() throws RemoteException;

    boolean setTrackingLimited(boolean limited) throws RemoteException;

    public static abstract class Stub extends Binder implements DeviceIdService {
        public static final int DEFAULT_FLAGS = 0;
        private static final String DESCRIPTOR = StringDecoder.decode(new byte[]{}, new byte[]{});

        /**
         * Returns null for a null binder, so callers must check the result before using it.
         */
        public static DeviceIdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A local object of an unrelated type also falls through to Proxy, so same-process and
            // cross-process callers both get a working DeviceIdService.
            if (localInterface == null || !(localInterface instanceof DeviceIdService)) {
                return new Proxy(binder);
            }
            return (DeviceIdService) localInterface;
        }

        private static class Proxy implements DeviceIdService {
            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getId() throws RemoteException {
                // Both parcels are recycled in the finally block, so they go back to the pool even
                // when readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Transaction code 1 must match the code the service side handles for getId,
                    // just as 2 is used for setTrackingLimited.
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int flags = Stub.DEFAULT_FLAGS;
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setTrackingLimited(boolean limited) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // The boolean travels as an int: true is sent as 1 and false as 0.
                    data.writeInt(limited ? 1 : 0);
                    if (!this.remote.transact(2, data, reply, 0)) {
                        int flags = Stub.DEFAULT_FLAGS;
                    }
                    reply.readException();
                    // Any nonzero reply counts as true, so a reply of 1 or 5 gives true and only 0
                    // gives false.
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
