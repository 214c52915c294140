package com.fenterex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.codec.StringDecoder;

public interface IRemoteService2 extends IInterface {
    String getInfo() throws RemoteException;

    public static abstract class Stub extends Binder implements IRemoteService2 {
        private static final String DESCRIPTOR = StringDecoder.decode(new byte[]{}, new byte[]{});

        public static IRemoteService2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof IRemoteService2) {
                return (IRemoteService2) localInterface;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements IRemoteService2 {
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
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
