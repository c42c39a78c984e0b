/*
 * Defines a two-call Binder callback and the code that carries it between processes.
 * completeDownload reports a download's hash code, a value, whether it was the last download and
 * an error code, and unbindCallBack tells the client to unbind. A holder gets the interface from
 * asInterface: the local object inside the same process, otherwise a Proxy. The Proxy packs the
 * arguments into a Parcel and transacts, and the receiving Stub's onTransact unpacks them in the
 * same order and calls the implementation. Both sides must agree on DESCRIPTOR, the transaction
 * codes and the argument order, or calls fail or read the wrong fields.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.service;

import android.os.RemoteException;

/**
 * Callback FilmDownloadService calls on its bound clients: a download ended, or the service is
 * stopping and the client should unbind. Written by hand in the form of IRemoteService.
 */
public interface IRemoteServiceCallback extends android.os.IInterface
{
    public void completeDownload(int hashCode, int value, boolean lastDownload, int errorCode) throws android.os.RemoteException;
    public void unbindCallBack() throws android.os.RemoteException;
    public static abstract class Stub extends android.os.Binder implements com.galbelio.samsungcameramanager.app.prosuggestmarket.service.IRemoteServiceCallback
    {
        /**
         * Written first into every request and checked by enforceInterface on arrival; a name that
         * differs between the two sides makes every call throw a SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "com.galbelio.samsungcameramanager.app.prosuggestmarket.service.IRemoteServiceCallback";
        public Stub()
        {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it when caller and callback share a process and no Parcel is used.
            this.attachInterface(this, DESCRIPTOR);
        }
        public static com.galbelio.samsungcameramanager.app.prosuggestmarket.service.IRemoteServiceCallback asInterface(android.os.IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process, so its methods are called
            // directly; a remote binder gives null and is wrapped in a Proxy.
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.galbelio.samsungcameramanager.app.prosuggestmarket.service.IRemoteServiceCallback))) {
                return ((com.galbelio.samsungcameramanager.app.prosuggestmarket.service.IRemoteServiceCallback) iin);
            }
            return new com.galbelio.samsungcameramanager.app.prosuggestmarket.service.IRemoteServiceCallback.Stub.Proxy(obj);
        }
        @Override public android.os.IBinder asBinder()
        {
            return this;
        }
        /**
         * The codes are offsets from FIRST_CALL_TRANSACTION, so adding or reordering methods
         * renumbers them, and both sides must be built from the same list.
         */
        static final int TRANSACTION_completeDownload = (FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unbindCallBack = (FIRST_CALL_TRANSACTION + 1);
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
            // Answers the framework's descriptor query with the interface name, without touching
            // the implementation.
            case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            case TRANSACTION_completeDownload:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int hashCode = data.readInt();
                    int value = data.readInt();
                    // A boolean travels as an int, 1 for true and 0 for false; any non-zero value
                    // read here counts as true.
                    boolean lastDownload = (0 != data.readInt());
                    int errorCode = data.readInt();
                    this.completeDownload(hashCode, value, lastDownload, errorCode);
                    // Marks the reply as successful, which the Proxy's readException then
                    // consumes.
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_unbindCallBack:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.unbindCallBack();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes this interface doesn't know fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements com.galbelio.samsungcameramanager.app.prosuggestmarket.service.IRemoteServiceCallback
        {
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }
            @Override
            public void completeDownload(int hashCode, int value, boolean lastDownload, int errorCode) throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(hashCode);
                    _data.writeInt(value);
                    // Must stay in the same position as the read in onTransact: hashCode, value,
                    // lastDownload, errorCode.
                    _data.writeInt(lastDownload ? 1 : 0);
                    _data.writeInt(errorCode);
                    // Flags 0 make a two-way call: this thread blocks until the remote onTransact
                    // has returned and filled the reply.
                    mRemote.transact(Stub.TRANSACTION_completeDownload, _data, _reply, 0);
                    // Rethrows here any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Runs even when transact throws, so both pooled parcels always go back to the
                    // pool.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void unbindCallBack() throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_unbindCallBack, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
