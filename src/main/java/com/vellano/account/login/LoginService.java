/*
 * Defines a Binder interface through which another process can read login state: whether a user is
 * logged in, the login time, token, user name and nickname. A service extends LoginServiceStub and
 * implements the five getters; clients turn the IBinder they receive into a LoginService with
 * asInterface. Each Proxy call writes the interface token, sends a transaction code and reads back
 * either an exception or the result, while onTransact on the service side checks the token, calls
 * the matching getter and writes the answer in the same order.
 */
package com.vellano.account.login;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LoginService extends IInterface {

	public abstract boolean isLoggedIn() throws RemoteException;

	public abstract long getLoginTime() throws RemoteException;

	public abstract String getToken() throws RemoteException;

	public abstract String getUserName() throws RemoteException;

	public abstract String getNickName() throws RemoteException;

	public abstract static class LoginServiceStub extends Binder implements LoginService {

		/**
		 * Both sides must use this exact string: enforceInterface rejects a call whose token
		 * differs.
		 */
		private static final String DESCRIPTOR = "com.vellano.account.login.ILoginService";

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION and proxy and stub must agree on them, so
		 * reordering or inserting one breaks callers built with the old numbering.
		 */
		static final int TRANSACTION_isLoggedIn = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_getLoginTime = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getToken = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getUserName = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_getNickName = IBinder.FIRST_CALL_TRANSACTION + 4;

		public LoginServiceStub() {
			// Registers this object under DESCRIPTOR so queryLocalInterface in the same process
			// finds it.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.vellano.account.login.ILoginService
		 * interface, generating a proxy if needed.
		 */
		public static LoginService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Same-process callers get the stub itself and skip parceling; any other binder is
			// wrapped in a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof LoginService) {
				return (LoginService) iin;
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
				// Answers the framework's query for the interface descriptor.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_isLoggedIn: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = this.isLoggedIn();
					reply.writeNoException();
					// Booleans travel as ints; the proxy reads any nonzero value as true.
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case TRANSACTION_getLoginTime: {
					data.enforceInterface(DESCRIPTOR);
					long result = this.getLoginTime();
					reply.writeNoException();
					reply.writeLong(result);
					return true;
				}
				case TRANSACTION_getToken: {
					data.enforceInterface(DESCRIPTOR);
					String result = this.getToken();
					reply.writeNoException();
					reply.writeString(result);
					return true;
				}
				case TRANSACTION_getUserName: {
					data.enforceInterface(DESCRIPTOR);
					String result = this.getUserName();
					reply.writeNoException();
					reply.writeString(result);
					return true;
				}
				case TRANSACTION_getNickName: {
					data.enforceInterface(DESCRIPTOR);
					String result = this.getNickName();
					reply.writeNoException();
					reply.writeString(result);
					return true;
				}
			}
			// Unknown codes fall to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements LoginService {

			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public boolean isLoggedIn() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flag 0 makes the call synchronous: this thread blocks until the service
					// replies.
					remote.transact(TRANSACTION_isLoggedIn, data, reply, 0);
					// Throws here if the service side wrote an exception instead of a result.
					reply.readException();
					result = reply.readInt() == 0 ? false : true;
				} finally {
					// Both parcels return to the pool even when transact or readException throws.
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public long getLoginTime() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				long result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_getLoginTime, data, reply, 0);
					reply.readException();
					result = reply.readLong();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public String getToken() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_getToken, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public String getUserName() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_getUserName, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public String getNickName() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_getNickName, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}
		}
	}
}
