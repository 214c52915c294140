/*
 * Defines a Binder interface with one call, getInfo, which returns a string. Stub.asInterface
 * turns an IBinder into this interface in three ways. A null binder stays null. An object in the
 * same process that registered under the descriptor is returned directly. Any other binder is
 * wrapped in a Proxy. The proxy writes the interface token into a Parcel, sends transaction code
 * 1, rethrows any exception the far side wrote, and reads the reply string.
 */
package com.fenterex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.codec.StringDecoder;

public interface VendorIdService extends IInterface {
    String getInfo() throws RemoteException;

    public static abstract class Stub extends Binder implements VendorIdService {
        /**
         * Must equal the descriptor the service side uses, both for the local lookup and for the
         * interface token check.
         */
        private static final String DESCRIPTOR = StringDecoder.decode(new byte[]{}, new byte[]{});

        public static VendorIdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof VendorIdService) {
                return (VendorIdService) localInterface;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements VendorIdService {
            private final IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking call that waits for the reply.
                    this.remote.transact(1, data, reply, 0);
                    // The reply begins with an exception header, which must be consumed before the
                    // string can be read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when the call
                    // throws; neither may be used afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
