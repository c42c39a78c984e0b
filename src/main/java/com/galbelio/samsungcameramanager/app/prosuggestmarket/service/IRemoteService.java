/*
 * Binder interface through which clients register and unregister IRemoteServiceCallback objects
 * with the service. Stub is the service side: onTransact unpacks each incoming transaction and
 * calls the matching method. Proxy is the client side: it packs the arguments into a Parcel and
 * calls transact on the remote binder. asInterface picks between the two, so a caller in the same
 * process talks to the Stub directly and any other caller goes through Proxy. Both sides must
 * agree on the descriptor and on the transaction codes.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.service;

import android.os.RemoteException;

public interface IRemoteService extends android.os.IInterface
{
    public boolean unregisterCallback(com.galbelio.samsungcameramanager.app.prosuggestmarket.service.IRemoteServiceCallback callback) throws android.os.RemoteException;
    public boolean registerCallback(com.galbelio.samsungcameramanager.app.prosuggestmarket.service.IRemoteServiceCallback callback) throws android.os.RemoteException;
    public static abstract class Stub extends android.os.Binder implements com.galbelio.samsungcameramanager.app.prosuggestmarket.service.IRemoteService
    {
        /**
         * Interface token written before every call and checked by enforceInterface; a mismatch
         * makes the call fail.
         */
        private static final java.lang.String DESCRIPTOR = "com.galbelio.samsungcameramanager.app.prosuggestmarket.service.IRemoteService";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it in the
            // same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.galbelio.samsungcameramanager.app.prosuggestmarket.service.IRemoteService interface,
         * generating a proxy if needed.
         */
        public static com.galbelio.samsungcameramanager.app.prosuggestmarket.service.IRemoteService asInterface(android.os.IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process and can be used without
            // marshalling.
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.galbelio.samsungcameramanager.app.prosuggestmarket.service.IRemoteService))) {
                return ((com.galbelio.samsungcameramanager.app.prosuggestmarket.service.IRemoteService) iin);
            }
            return new com.galbelio.samsungcameramanager.app.prosuggestmarket.service.IRemoteService.Stub.Proxy(obj);
        }
        @Override public android.os.IBinder asBinder()
        {
            return this;
        }
        /**
         * Transaction codes shared by Stub and Proxy. Changing one side without the other routes
         * calls to the wrong method.
         */
        static final int TRANSACTION_registerCallback = (FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterCallback = (FIRST_CALL_TRANSACTION + 1);
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
            case INTERFACE_TRANSACTION:
                {
                    // Answers the framework's query for the interface descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            case TRANSACTION_registerCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    com.galbelio.samsungcameramanager.app.prosuggestmarket.service.IRemoteServiceCallback callback;
                    // The callback arrives as a binder and is wrapped back into an interface,
                    // which is a proxy when the callback lives in another process.
                    callback = com.galbelio.samsungcameramanager.app.prosuggestmarket.service.IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.registerCallback(callback);
                    // Writes the no-exception marker that readException on the Proxy side expects
                    // before the result.
                    reply.writeNoException();
                    // Booleans travel as an int: 1 for true and 0 for false.
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
            case TRANSACTION_unregisterCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    com.galbelio.samsungcameramanager.app.prosuggestmarket.service.IRemoteServiceCallback callback;
                    callback = com.galbelio.samsungcameramanager.app.prosuggestmarket.service.IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.unregisterCallback(callback);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements com.galbelio.samsungcameramanager.app.prosuggestmarket.service.IRemoteService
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
            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
			
			@Override
			public boolean registerCallback(IRemoteServiceCallback callback)
			    throws RemoteException {

			    android.os.Parcel _data = android.os.Parcel.obtain();
			    android.os.Parcel _reply = android.os.Parcel.obtain();
			    boolean _result;
			    try {
			        _data.writeInterfaceToken(DESCRIPTOR);
			        // A null callback is sent as a null binder.
			        _data.writeStrongBinder((callback != null) ? ((IRemoteServiceCallback) callback).asBinder() : null);
			        // Flag 0 makes this a blocking call that waits for the reply.
			        mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);

			        // Rethrows any exception the remote side reported, before the result is read.
			        _reply.readException();
			        _result = (0 != _reply.readInt());
			     }finally {
			        // Both parcels are returned to the pool even if transact throws.
			        _reply.recycle();
			        _data.recycle();
			     }

			     return (_result);
			}
			@Override
			public boolean unregisterCallback(IRemoteServiceCallback callback)
			     throws RemoteException {
			     // Uses the same marshalling as registerCallback, with the unregister transaction
			     // code.
			     android.os.Parcel _data = android.os.Parcel.obtain();
			     android.os.Parcel _reply = android.os.Parcel.obtain();
			     boolean _result;
			     try {
			         _data.writeInterfaceToken(DESCRIPTOR);
			         _data.writeStrongBinder((callback != null) ? ((IRemoteServiceCallback) callback).asBinder() : null);
			         mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);

			         _reply.readException();
			         _result = (0 != _reply.readInt());
			     }
			     finally {
			         _reply.recycle();
			         _data.recycle();
			     }

			     return (_result);
			}
        }
    }
	

}
