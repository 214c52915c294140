/*
 * Binder IPC contract with two calls, getAccount and isRemembered. Stub.asInterface returns the
 * local object directly when the binder lives in the same process, and otherwise wraps it in
 * Proxy. Each Proxy method writes an interface token into a request parcel, sends a blocking
 * transaction (code 1 or 2), rethrows any remote exception and reads a single result from the
 * reply.
 */
package com.fenterex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.decoder.StringDecoder;

public interface AccountService extends IInterface {
    public abstract class Stub extends Binder implements AccountService {
        public static final int RESULT_ERROR = 0;
        /**
         * Identifies this interface when queryLocalInterface looks for a same-process
         * implementation.
         */
        private static final String DESCRIPTOR = StringDecoder.decode(new byte[]{}, new byte[]{});

        /**
         * Casts an IBinder into an AccountService, creating a proxy if needed.
         */
        public static AccountService asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            // A same-process implementation is returned as is, so calls skip parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof AccountService))) {
                return ((AccountService) iin);
            }
            return new Proxy(obj);
        }

        private static class Proxy implements AccountService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }


            public IBinder asBinder() {
                return this.remote;
            }


            public java.lang.String getAccount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Code 1 selects getAccount; flag 0 makes the call synchronous, so it waits
                    // for the reply.
                    boolean _status = this.remote.transact(1, data, reply, 0);
                    if (!_status) {
                        int unused = Stub.RESULT_ERROR;
                    }
                    // Rethrows an exception written by the remote side before the result is read.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    // The finally block recycles both parcels even when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }


            public boolean isRemembered() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    boolean _status = this.remote.transact(2, data, reply, 0);
                    if (!_status) {
                        int unused = Stub.RESULT_ERROR;
                    }
                    reply.readException();
                    // The boolean travels as an int, and any non-zero value reads as true.
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }

    }

    String getAccount() throws RemoteException;

    boolean isRemembered() throws RemoteException;
}
