/*
 * Client-side Binder proxy for SendService that turns every interface call into one synchronous
 * transaction. Each method writes the interface token, then its arguments, each entity preceded by
 * a 1 or 0 presence marker. It then calls transact with a fixed code from 1 to 14, rethrows any
 * exception recorded in the reply, and recycles both parcels in a finally block. The receiving
 * side must read the same token, markers, argument order and codes, or calls will be misrouted.
 */
package com.sina.hongweibo.sendqueue;

import android.os.IBinder;
import android.os.Parcel;

class SendServiceProxy implements SendService {
    /**
     * The remote binder every call is sent through; also returned by asBinder.
     */
    private IBinder binder;

    /**
     * Holds the given binder; no validation is done here.
     */
    SendServiceProxy(IBinder local) {
        binder = local;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public void enqueue(RemoteEntity entity) {
        try {
            Parcel parcel = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                // The token lets the receiving side check that the parcel was meant for this
                // interface before reading it.
                parcel.writeInterfaceToken("com.sina.hongweibo.sendqueue.SendService");

                if (entity != null) {
                    parcel.writeInt(1);
                    entity.writeToParcel(parcel, 0);
                } else {
                    parcel.writeInt(0);
                }
                // Flags 0 makes the call synchronous, so the caller blocks until the reply parcel
                // is filled.
                binder.transact(1, parcel, _reply, 0);
                // Rethrows an exception the remote side wrote into the reply, so remote failures
                // surface here.
                _reply.readException();
            } finally {
                // Recycling in finally returns both pooled parcels even when transact or
                // readException throws.
                _reply.recycle();
                parcel.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void remove(RemoteEntity entity) {
        try {
            Parcel parcel = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                parcel.writeInterfaceToken("com.sina.hongweibo.sendqueue.SendService");

                if (entity != null) {
                    parcel.writeInt(1);
                    entity.writeToParcel(parcel, 0);
                } else {
                    parcel.writeInt(0);
                }
                binder.transact(2, parcel, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                parcel.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void update(RemoteEntity entity) {
        try {
            Parcel parcel = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                parcel.writeInterfaceToken("com.sina.hongweibo.sendqueue.SendService");

                if (entity != null) {
                    parcel.writeInt(1);
                    entity.writeToParcel(parcel, 0);
                } else {
                    parcel.writeInt(0);
                }
                binder.transact(3, parcel, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                parcel.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void retry(RemoteEntity entity) {
        try {
            Parcel parcel = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                parcel.writeInterfaceToken("com.sina.hongweibo.sendqueue.SendService");

                if (entity != null) {
                    parcel.writeInt(1);
                    entity.writeToParcel(parcel, 0);
                } else {
                    parcel.writeInt(0);
                }
                binder.transact(4, parcel, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                parcel.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void replace(RemoteEntity first, RemoteEntity second) {
        try {
            Parcel parcel = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                parcel.writeInterfaceToken("com.sina.hongweibo.sendqueue.SendService");

                if (first != null) {
                    parcel.writeInt(1);
                    first.writeToParcel(parcel, 0);
                } else {
                    parcel.writeInt(0);
                }
                if (second != null) {
                    parcel.writeInt(1);
                    second.writeToParcel(parcel, 0);
                } else {
                    parcel.writeInt(0);
                }
                binder.transact(5, parcel, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                parcel.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void start() {
        try {
            Parcel parcel = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                parcel.writeInterfaceToken("com.sina.hongweibo.sendqueue.SendService");
                binder.transact(6, parcel, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                parcel.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void pause() {
        try {
            Parcel parcel = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                parcel.writeInterfaceToken("com.sina.hongweibo.sendqueue.SendService");
                binder.transact(7, parcel, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                parcel.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void resume() {
        try {
            Parcel parcel = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                parcel.writeInterfaceToken("com.sina.hongweibo.sendqueue.SendService");
                binder.transact(8, parcel, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                parcel.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void clear() {
        try {
            Parcel parcel = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                parcel.writeInterfaceToken("com.sina.hongweibo.sendqueue.SendService");
                binder.transact(9, parcel, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                parcel.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void cancel(RemoteEntity entity) {
        try {
            Parcel parcel = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                parcel.writeInterfaceToken("com.sina.hongweibo.sendqueue.SendService");

                if (entity != null) {
                    parcel.writeInt(1);
                    entity.writeToParcel(parcel, 0);
                } else {
                    parcel.writeInt(0);
                }
                binder.transact(10, parcel, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                parcel.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void stopAll() {
        try {
            Parcel parcel = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                parcel.writeInterfaceToken("com.sina.hongweibo.sendqueue.SendService");
                binder.transact(11, parcel, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                parcel.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean isBusy() {
        try {
            boolean result = false;
            Parcel parcel = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                parcel.writeInterfaceToken("com.sina.hongweibo.sendqueue.SendService");
                binder.transact(12, parcel, _reply, 0);
                _reply.readException();

                // Any non-zero int counts as true; it is read only after readException has
                // confirmed there was no remote error.
                result = (0 != _reply.readInt());
            } finally {
                _reply.recycle();
                parcel.recycle();
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void flush() {
        try {
            Parcel parcel = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                parcel.writeInterfaceToken("com.sina.hongweibo.sendqueue.SendService");
                binder.transact(13, parcel, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                parcel.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void shutdown() {
        try {
            Parcel parcel = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                parcel.writeInterfaceToken("com.sina.hongweibo.sendqueue.SendService");
                binder.transact(14, parcel, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                parcel.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site and the cast is erased, so checked
        // throwables get out without a throws clause. Callers write "throw sneakyThrow(...)" so
        // the compiler treats the call as leaving the method.
        throw (T) thrown;
    }

}
