/*
 * Binder channel with a single call, notifyResult, which carries a request code and a result code
 * as two ints to whatever object extends LoginServiceOnOtherProcessStub. asInterface returns the
 * local stub when caller and implementer share a process and a Proxy otherwise. The proxy writes
 * the token and both ints, and onTransact reads them back in the same order before calling
 * notifyResult.
 */
package com.vellano.account.login;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LoginServiceOnOtherProcess extends IInterface {
	public static abstract class LoginServiceOnOtherProcessStub extends Binder implements LoginServiceOnOtherProcess {

		/**
		 * Differs from LoginService's descriptor, so a binder of one kind rejects calls meant for
		 * the other.
		 */
		private static final String DESCRIPTOR = "com.vellano.account.login.ILoginServiceOnOtherProcess";

		static final int TRANSACTION_notifyResult = IBinder.FIRST_CALL_TRANSACTION;

		public LoginServiceOnOtherProcessStub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * com.vellano.account.login.ILoginServiceOnOtherProcess interface,
		 * generating a proxy if needed.
		 */
		public static LoginServiceOnOtherProcess asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof LoginServiceOnOtherProcess))) {
				return ((LoginServiceOnOtherProcess) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_notifyResult: {
					data.enforceInterface(DESCRIPTOR);
					// Java evaluates arguments left to right, so the first int read is requestCode
					// and the second resultCode, matching the proxy's write order.
					this.notifyResult(data.readInt(), data.readInt());
					reply.writeNoException();
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements LoginServiceOnOtherProcess {

			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void notifyResult(int requestCode, int resultCode) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(requestCode);
					data.writeInt(resultCode);
					// Waits for the reply although nothing is returned, so an exception from
					// notifyResult on the other side surfaces here through readException.
					remote.transact(TRANSACTION_notifyResult, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	public abstract void notifyResult(int requestCode, int resultCode) throws RemoteException;
}
