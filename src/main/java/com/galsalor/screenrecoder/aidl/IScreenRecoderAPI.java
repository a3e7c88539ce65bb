/*
 * This file is auto-generated.  DO NOT MODIFY.
 * Original file: src/main/aidl/com/galsalor/screenrecoder/aidl/IScreenRecoderAPI.aidl (Debian aidl 10: aidl --lang=java -I src/main/aidl)
 */
package com.galsalor.screenrecoder.aidl;
/**
 * Binder interface through which an app drives the screen recorder service with three calls:
 * register a listener, start with a config, and stop. On the service side, Stub.onTransact maps
 * each transaction code to the matching method. On the client side, Proxy writes the interface
 * token and arguments into a Parcel, calls transact on the remote binder and reads back any
 * exception. asInterface decides which side a caller gets, and an optional default implementation
 * catches calls the remote end does not handle.
 */
public interface IScreenRecoderAPI extends android.os.IInterface
{
  /** Default implementation for IScreenRecoderAPI. */
  public static class Default implements com.galsalor.screenrecoder.aidl.IScreenRecoderAPI
  {
    /**
     * Each method of Default does nothing and asBinder gives null, so an instance can be passed to
     * setDefaultImpl as a silent fallback.
     */
    @Override public void setRecoderListener(com.galsalor.screenrecoder.aidl.ScreenRecoderListener listener) throws android.os.RemoteException
    {
    }
    @Override public void startRecoder(com.galsalor.screenrecoder.aidl.ScreenRecoderConfig config) throws android.os.RemoteException
    {
    }
    @Override public void stopRecoder() throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.galsalor.screenrecoder.aidl.IScreenRecoderAPI
  {
    /**
     * Every Proxy call writes this token first and the Stub checks it, so both processes must use
     * exactly this string or every call is rejected.
     */
    private static final java.lang.String DESCRIPTOR = "com.galsalor.screenrecoder.aidl.IScreenRecoderAPI";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object lets queryLocalInterface on the same binder return it, which is
      // how asInterface recognises an in-process caller.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.galsalor.screenrecoder.aidl.IScreenRecoderAPI interface,
     * generating a proxy if needed.
     */
    public static com.galsalor.screenrecoder.aidl.IScreenRecoderAPI asInterface(android.os.IBinder obj)
    {
      // A null binder, for example before the service is bound, gives a null interface rather than
      // a Proxy.
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // In the same process the Stub itself is returned, so calls are plain method calls with no
      // parcelling.
      if (((iin!=null)&&(iin instanceof com.galsalor.screenrecoder.aidl.IScreenRecoderAPI))) {
        return ((com.galsalor.screenrecoder.aidl.IScreenRecoderAPI)iin);
      }
      return new com.galsalor.screenrecoder.aidl.IScreenRecoderAPI.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Answers a descriptor query so a caller can learn which interface this binder implements.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_setRecoderListener:
        {
          // Reads the token written by the proxy and rejects the parcel if it is not this
          // interface.
          data.enforceInterface(descriptor);
          com.galsalor.screenrecoder.aidl.ScreenRecoderListener _arg0;
          // The listener arrives as a binder back into the caller's process; a null binder becomes
          // a null listener.
          _arg0 = com.galsalor.screenrecoder.aidl.ScreenRecoderListener.Stub.asInterface(data.readStrongBinder());
          this.setRecoderListener(_arg0);
          // Tells the proxy's readException that the call finished without an exception.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_startRecoder:
        {
          data.enforceInterface(descriptor);
          com.galsalor.screenrecoder.aidl.ScreenRecoderConfig _arg0;
          // A leading int marks whether a config follows: 0 means null, otherwise the fields
          // follow in ScreenRecoderConfig's parcel order, matching what Proxy.startRecoder writes.
          if ((0!=data.readInt())) {
            _arg0 = com.galsalor.screenrecoder.aidl.ScreenRecoderConfig.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.startRecoder(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_stopRecoder:
        {
          data.enforceInterface(descriptor);
          this.stopRecoder();
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Codes this interface does not define go to Binder's own handling, which returns false
          // for unknown codes.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.galsalor.screenrecoder.aidl.IScreenRecoderAPI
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
      @Override public void setRecoderListener(com.galsalor.screenrecoder.aidl.ScreenRecoderListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          // Flags 0 makes this a two-way call, so the caller blocks until the service has run
          // setRecoderListener and replied.
          boolean _status = mRemote.transact(Stub.TRANSACTION_setRecoderListener, _data, _reply, 0);
          // A false result means the remote end did not handle the code; the call then goes to the
          // default implementation, if one is set.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setRecoderListener(listener);
            return;
          }
          // Rethrows here any exception the service wrote into the reply.
          _reply.readException();
        }
        finally {
          // Recycling in finally returns both parcels to the pool even when transact or
          // readException throws.
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void startRecoder(com.galsalor.screenrecoder.aidl.ScreenRecoderConfig config) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((config!=null)) {
            _data.writeInt(1);
            config.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_startRecoder, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().startRecoder(config);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void stopRecoder() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_stopRecoder, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().stopRecoder();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.galsalor.screenrecoder.aidl.IScreenRecoderAPI sDefaultImpl;
    }
    /**
     * These codes are shared by Proxy and Stub in declaration order; reordering the methods
     * changes the numbers on the wire.
     */
    static final int TRANSACTION_setRecoderListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_startRecoder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_stopRecoder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    public static boolean setDefaultImpl(com.galsalor.screenrecoder.aidl.IScreenRecoderAPI impl) {
      // Only the first non-null implementation is kept; any later attempt returns false and leaves
      // it unchanged.
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.galsalor.screenrecoder.aidl.IScreenRecoderAPI getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void setRecoderListener(com.galsalor.screenrecoder.aidl.ScreenRecoderListener listener) throws android.os.RemoteException;
  public void startRecoder(com.galsalor.screenrecoder.aidl.ScreenRecoderConfig config) throws android.os.RemoteException;
  public void stopRecoder() throws android.os.RemoteException;
}
