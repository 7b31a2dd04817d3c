/*
 * Carries upload-task updates across a Binder, from the upload service to a listener that may live
 * in another process. A caller gives an update through onTaskUpdated; Proxy writes the task into a
 * Parcel with a presence flag and sends it, and Stub.onTransact reads it back and calls its own
 * onTaskUpdated. Local listeners implement Listener, whose asBinder gets one forwarding Stub per
 * listener from a weak map, so passing the same listener twice hands over the same binder.
 */
package com.ss.android.article.ugc.upload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Told of every change of an upload task by the upload service (an AIDL interface: {@link Stub}
 * receives the calls, {@link Stub#asInterface} gives the local object or a proxy of a remote one).
 */
public interface IUploadCallback extends IInterface {

    void onTaskUpdated(UgcUploadTask task) throws RemoteException;

    /**
     * The form for callers in this process: only {@link #onTaskUpdated} to write; the binder that
     * stands for the listener is made once and kept while the listener lives.
     */
    interface Listener extends IUploadCallback {
        @Override
        default IBinder asBinder() {
            return Stub.binderOf(this);
        }
    }

    abstract class Stub extends Binder implements IUploadCallback {
        private static final String DESCRIPTOR = "com.ss.android.article.ugc.upload.IUploadCallback";
        static final int TRANSACTION_onTaskUpdated = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * Weak keys let an entry go once its listener is unreachable; the Stub holds only a
         * WeakReference to the listener, so it never keeps its own key alive.
         */
        private static final Map<Listener, Stub> LISTENER_BINDERS = new WeakHashMap<>();

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUploadCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IUploadCallback) {
                return (IUploadCallback) local;
            }
            return new Proxy(obj);
        }

        /**
         * Looks up the listener's Stub under the map's lock and makes it on the first call, so two
         * asBinder calls on one listener return the same object.
         */
        static IBinder binderOf(final Listener listener) {
            synchronized (LISTENER_BINDERS) {
                Stub binder = LISTENER_BINDERS.get(listener);
                if (binder == null) {
                    final WeakReference<Listener> listenerRef = new WeakReference<>(listener);
                    binder = new Stub() {
                        @Override
                        public void onTaskUpdated(UgcUploadTask task) throws RemoteException {
                            // Once the listener is collected, updates that still arrive are
                            // dropped.
                            Listener target = listenerRef.get();
                            if (target != null) {
                                target.onTaskUpdated(task);
                            }
                        }
                    };
                    LISTENER_BINDERS.put(listener, binder);
                }
                return binder;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onTaskUpdated) {
                data.enforceInterface(DESCRIPTOR);
                // A leading 0 means the sender passed null, so onTaskUpdated is called with null.
                UgcUploadTask task = data.readInt() != 0 ? UgcUploadTask.CREATOR.createFromParcel(data) : null;
                onTaskUpdated(task);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IUploadCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onTaskUpdated(UgcUploadTask task) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The receiving Stub checks this token with enforceInterface before reading
                    // the task.
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (task != null) {
                        data.writeInt(1);
                        task.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make the call wait for the reply; readException then rethrows an
                    // exception the other side reported.
                    remote.transact(TRANSACTION_onTaskUpdated, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
