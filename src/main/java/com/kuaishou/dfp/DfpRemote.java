/*
 * Defines a one-method binder contract between processes. Stub is the side a service extends, and
 * Proxy is the caller's side, packing the call into a Parcel. asInterface uses the Stub directly
 * when the binder lives in this process and a Proxy otherwise. Both sides write or check the same
 * descriptor on each call, so the receiver can refuse calls meant for another interface.
 */
package com.kuaishou.dfp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The assist process's binder interface (as AIDL would generate it): whether the assist process can answer.
 */
public interface DfpRemote extends IInterface {
    boolean isAvailable() throws RemoteException;

    abstract class Stub extends Binder implements DfpRemote {
        private static final String DESCRIPTOR = "com.kuaishou.dfp.DfpRemote";
        /**
         * Proxy sends this code and onTransact matches on it, so both must use the same value.
         */
        static final int TRANSACTION_isAvailable = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR, which is what lets queryLocalInterface find
            // it inside the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. In the same process it returns the Stub itself, so calls
         * run with no Parcel work.
         */
        public static DfpRemote asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DfpRemote) {
                return (DfpRemote) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_isAvailable) {
                // Throws a SecurityException when the caller's token is not DESCRIPTOR, before
                // isAvailable runs.
                data.enforceInterface(DESCRIPTOR);
                boolean result = isAvailable();
                reply.writeNoException();
                // The boolean travels as an int, 1 or 0, and Proxy reads any nonzero value as
                // true.
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            // Other codes go to Binder, which handles the system codes and returns false for
            // unknown ones.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements DfpRemote {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isAvailable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isAvailable, data, reply, 0);
                    // Rethrows an exception the remote side wrote in place of writeNoException; it
                    // must come before readInt to follow the order onTransact writes in.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
