/*
 * This file is auto-generated.  DO NOT MODIFY.
 * Original file: src/main/aidl/com/galsalor/screenrecoder/aidl/ScreenRecoderListener.aidl (Debian aidl 10: aidl --lang=java -I src/main/aidl)
 */
package com.galsalor.screenrecoder.aidl;
public interface ScreenRecoderListener extends android.os.IInterface
{
  /** Default implementation for ScreenRecoderListener. */
  public static class Default implements com.galsalor.screenrecoder.aidl.ScreenRecoderListener
  {
    @Override public void onStartStatus() throws android.os.RemoteException
    {
    }
    @Override public void onStopStatus() throws android.os.RemoteException
    {
    }
    @Override public void onError(com.galsalor.screenrecoder.aidl.ErrorInfo errorInfo) throws android.os.RemoteException
    {
    }
    @Override public void onScreenRecoderInfo(com.galsalor.screenrecoder.aidl.ScreenRecoderInfo info) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.galsalor.screenrecoder.aidl.ScreenRecoderListener
  {
    private static final java.lang.String DESCRIPTOR = "com.galsalor.screenrecoder.aidl.ScreenRecoderListener";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.galsalor.screenrecoder.aidl.ScreenRecoderListener interface,
     * generating a proxy if needed.
     */
    public static com.galsalor.screenrecoder.aidl.ScreenRecoderListener asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.galsalor.screenrecoder.aidl.ScreenRecoderListener))) {
        return ((com.galsalor.screenrecoder.aidl.ScreenRecoderListener)iin);
      }
      return new com.galsalor.screenrecoder.aidl.ScreenRecoderListener.Stub.Proxy(obj);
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
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_onStartStatus:
        {
          data.enforceInterface(descriptor);
          this.onStartStatus();
          return true;
        }
        case TRANSACTION_onStopStatus:
        {
          data.enforceInterface(descriptor);
          this.onStopStatus();
          return true;
        }
        case TRANSACTION_onError:
        {
          data.enforceInterface(descriptor);
          com.galsalor.screenrecoder.aidl.ErrorInfo _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.galsalor.screenrecoder.aidl.ErrorInfo.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.onError(_arg0);
          return true;
        }
        case TRANSACTION_onScreenRecoderInfo:
        {
          data.enforceInterface(descriptor);
          com.galsalor.screenrecoder.aidl.ScreenRecoderInfo _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.galsalor.screenrecoder.aidl.ScreenRecoderInfo.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.onScreenRecoderInfo(_arg0);
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.galsalor.screenrecoder.aidl.ScreenRecoderListener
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
      @Override public void onStartStatus() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onStartStatus, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onStartStatus();
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void onStopStatus() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onStopStatus, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onStopStatus();
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void onError(com.galsalor.screenrecoder.aidl.ErrorInfo errorInfo) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((errorInfo!=null)) {
            _data.writeInt(1);
            errorInfo.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onError, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onError(errorInfo);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void onScreenRecoderInfo(com.galsalor.screenrecoder.aidl.ScreenRecoderInfo info) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((info!=null)) {
            _data.writeInt(1);
            info.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onScreenRecoderInfo, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onScreenRecoderInfo(info);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      public static com.galsalor.screenrecoder.aidl.ScreenRecoderListener sDefaultImpl;
    }
    static final int TRANSACTION_onStartStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onStopStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onScreenRecoderInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    public static boolean setDefaultImpl(com.galsalor.screenrecoder.aidl.ScreenRecoderListener impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.galsalor.screenrecoder.aidl.ScreenRecoderListener getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void onStartStatus() throws android.os.RemoteException;
  public void onStopStatus() throws android.os.RemoteException;
  public void onError(com.galsalor.screenrecoder.aidl.ErrorInfo errorInfo) throws android.os.RemoteException;
  public void onScreenRecoderInfo(com.galsalor.screenrecoder.aidl.ScreenRecoderInfo info) throws android.os.RemoteException;
}
