/*
 * Binder interface in the usual AIDL shape, with two calls, isActive and getId. asInterface turns
 * an IBinder into an IRemoteService, returning the local object when the binder is in this process
 * and otherwise a Proxy. The Proxy marshals each call into a Parcel transaction. Both sides must
 * agree on the descriptor and the transaction codes.
 */
package com.fenterex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.codec.StringDecoder;

public interface IRemoteService extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IRemoteService
    {
        public static final int DEBUG_LEVEL = 0;
        /**
         * Interface descriptor, decoded once at class load; asInterface looks up the local
         * interface under it.
         */
        private static final String DESCRIPTOR;
        static
        {
            byte[] B1 = {};
            byte[] B2 = {};
            DESCRIPTOR = StringDecoder.decode(B1, B2);
        }

        /**
         * Codes sent with each transaction; getId uses FIRST_CALL_TRANSACTION + 2, so the
         * receiving side must dispatch on these exact values.
         */
        static final int TRANSACTION_isActive = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getId = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * Cast an IBinder object into an IRemoteService interface,
         * generating a proxy if needed.
         */
        public static IRemoteService asInterface(IBinder obj)
        {
            // A null binder gives null, so callers must check the result before use.
            if ((obj == null))
            {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteService)))
            {
                return ((IRemoteService) iin);
            }
            // No local interface under DESCRIPTOR means the binder belongs to another process, so
            // calls go through a Proxy.
            return new IRemoteService.Stub.Proxy(obj);
        }
        private static class Proxy implements IRemoteService
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            @Override
            public boolean isActive() throws RemoteException
            {
                // Both parcels come from the shared pool and are recycled in finally, even when
                // transact or readException throws; flag 0 makes this a blocking two-way call.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try
                {
                    _data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (!mRemote.transact(Stub.TRANSACTION_isActive, _data, _reply, 0))
                    {
                        int level = Stub.DEBUG_LEVEL;
                    }
                    // readException rethrows an exception reported in the reply before the result
                    // is read; any non-zero int means true.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getId() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try
                {
                    _data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, new byte[]{}));

                    if (!mRemote.transact(Stub.TRANSACTION_getId, _data, _reply, 0))
                    {
                        int level = Stub.DEBUG_LEVEL;
                    }
                    _reply.readException();
                    // The reply carries the string returned by the remote getId, which may be
                    // null.
                    _result = _reply.readString();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    public boolean isActive() throws RemoteException;

    public String getId() throws RemoteException;
}
