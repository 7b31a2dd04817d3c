/*
 * Lets a client drive the upload service over a Binder. Each client call goes through Proxy, which
 * writes the interface token and the arguments into a Parcel and sends them under a transaction
 * code; the service's Stub.onTransact checks the token, reads the arguments in the same order,
 * calls the matching method and writes the reply. The codes and the order of values are the
 * protocol both sides share, so a method's Proxy half and its onTransact case must change
 * together.
 */
package com.ss.android.article.ugc.upload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The upload service as its clients see it (an AIDL interface: the service's manager extends
 * {@link Stub}; {@link Stub#asInterface} turns the binder handed to a connection into the manager
 * itself in this process, or into a proxy of it in another one).
 */
public interface IUploadManager extends IInterface {

    /** Stores the task and starts uploading it. */
    void submitTask(UgcUploadTask task) throws RemoteException;

    /** Stops the task; with delete the task and its notification are dropped too. */
    void updateTaskState(long taskId, boolean delete) throws RemoteException;

    /** Every task the service knows, newest first. */
    List<UgcUploadTask> getAllTasks() throws RemoteException;

    /**
     * The callback travels as its binder; an IUploadCallback.Listener gives the same binder each
     * time, so the call to unregister passes the one that was registered.
     */
    void registerCallback(IUploadCallback callback) throws RemoteException;

    void unregisterCallback(IUploadCallback callback) throws RemoteException;

    /** While disabled no waiting task is started. */
    void setEnabled(boolean enabled) throws RemoteException;

    abstract class Stub extends Binder implements IUploadManager {
        private static final String DESCRIPTOR = "com.ss.android.article.ugc.upload.IUploadManager";
        /**
         * Codes follow from FIRST_CALL_TRANSACTION one by one; putting a new code in the middle
         * would shift every later code, so both sides must use the same table.
         */
        static final int TRANSACTION_submitTask = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_updateTaskState = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getAllTasks = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setEnabled = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the manager itself when the binder belongs to this process, else a Proxy that
         * sends each call through the binder; null stays null.
         */
        public static IUploadManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IUploadManager) {
                return (IUploadManager) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers Binder's query for the interface descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_submitTask:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading 0 means the client passed null, so submitTask gets null.
                    submitTask(data.readInt() != 0 ? UgcUploadTask.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_updateTaskState:
                    data.enforceInterface(DESCRIPTOR);
                    // taskId is read before the delete flag because Proxy writes them in that
                    // order.
                    long taskId = data.readLong();
                    updateTaskState(taskId, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getAllTasks:
                    data.enforceInterface(DESCRIPTOR);
                    List<UgcUploadTask> tasks = getAllTasks();
                    // The no-exception header comes before the list, matching Proxy's
                    // readException followed by createTypedArrayList.
                    reply.writeNoException();
                    // writeTypedList writes the size and then each task; a null list is sent as
                    // size -1 and comes back null, an empty one comes back empty.
                    reply.writeTypedList(tasks);
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder gives a null callback; a binder from this process gives the
                    // caller's own object.
                    registerCallback(IUploadCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(IUploadCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setEnabled:
                    data.enforceInterface(DESCRIPTOR);
                    setEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                default:
                    // Codes this interface doesn't define go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Acts as the manager in the client's process; each call blocks until the service's
         * onTransact returns.
         */
        private static class Proxy implements IUploadManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void submitTask(UgcUploadTask task) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Each call writes the token first; enforceInterface on the service side
                    // checks it before any argument is read.
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (task != null) {
                        data.writeInt(1);
                        task.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_submitTask, data, reply, 0);
                    // Rethrows on the client an exception the service reported through the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateTaskState(long taskId, boolean delete) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(taskId);
                    // The boolean travels as an int, 1 for true, and is read back as true for any
                    // nonzero value.
                    data.writeInt(delete ? 1 : 0);
                    remote.transact(TRANSACTION_updateTaskState, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<UgcUploadTask> getAllTasks() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getAllTasks, data, reply, 0);
                    reply.readException();
                    // Gives null when the service sent a null list.
                    return reply.createTypedArrayList(UgcUploadTask.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IUploadCallback callback) throws RemoteException {
                sendCallback(TRANSACTION_registerCallback, callback);
            }

            @Override
            public void unregisterCallback(IUploadCallback callback) throws RemoteException {
                sendCallback(TRANSACTION_unregisterCallback, callback);
            }

            /**
             * Shared by registerCallback and unregisterCallback, which differ only in the code.
             */
            private void sendCallback(int code, IUploadCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback goes as a null binder and reaches the service as null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // As with the delete flag, true goes as 1.
                    data.writeInt(enabled ? 1 : 0);
                    remote.transact(TRANSACTION_setEnabled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
