/*
 * Receives Binder transactions for ITYIDService in the service process and turns each one into a
 * call on the abstract interface methods, which a concrete subclass implements. asInterface is the
 * client entry point: it returns the local object when caller and service share a process, and
 * otherwise wraps the binder in a TYIDServiceProxy. onTransact switches on the transaction code,
 * checks the interface token, reads arguments from the request parcel in parameter order, and
 * calls the method. It then writes a no-exception header followed by any result to the reply
 * parcel. Codes 1 to 54 and the argument order must stay in step with whatever writes the request
 * parcels.
 */
package com.aliyun.ams.tyid.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import com.aliyun.ams.tyid.TYIDCallbackStub;

public abstract class ITYIDServiceStub extends Binder implements ITYIDService {

    public ITYIDServiceStub() {
        // Registers the descriptor, so asInterface returns an in-process service directly.
        attachInterface(this, "com.aliyun.ams.tyid.service.ITYIDService");
    }

    /**
     * Returns null for a null binder, so callers must check the result before use. A binder whose
     * local interface is registered under the descriptor, as the constructor does, is cast and
     * used directly with no marshalling; any other binder is treated as remote.
     */
    public static ITYIDService asInterface(IBinder ibinder) {

        if (ibinder == null) {
            return null;
        }
        // queryLocalInterface gives back the object attached under a matching descriptor only when
        // the binder lives in this process; for a binder from another process it gives null.
        android.os.IInterface iinterface = ibinder
            .queryLocalInterface("com.aliyun.ams.tyid.service.ITYIDService");
        // The instanceof check guards the cast in case some other object was attached under the
        // same descriptor string.
        if (iinterface != null && (iinterface instanceof ITYIDService)) {
            return (ITYIDService) iinterface;
        }
        else {
            // A new proxy is built on every call; nothing is cached here.
            return new TYIDServiceProxy(ibinder);
        }
    }


    /**
     * i is the transaction code, parcel the request, parcel1 the reply and j the flags. Returning
     * true tells Binder that the code was handled. Exceptions thrown by the interface methods are
     * not caught here, so no reply header is written for them.
     */
    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
                                                                          throws RemoteException {

        // Case numbers follow the declaration order in ITYIDService, so code n dispatches to the
        // nth declared method; for example, code 6 is getToken, the sixth method.
        switch (i) {
            case 1: {
                // enforceInterface consumes the interface token the caller wrote first and throws
                // SecurityException if it does not match. Every method case does this before
                // reading any argument, otherwise the argument reads would start at the wrong
                // position.
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                int k = getVersion();
                // The no-exception header must come before the result, because the reading side
                // checks for an exception marker before it reads any value.
                parcel1.writeNoException();
                parcel1.writeInt(k);
                return true;
            }

            case 2: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                String s = getDeviceId();
                parcel1.writeNoException();
                parcel1.writeString(s);
                return true;
            }

            case 3: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                String s1 = getUtdid();
                parcel1.writeNoException();
                parcel1.writeString(s1);
                return true;
            }

            case 4: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                String s2 = getApdid();
                parcel1.writeNoException();
                parcel1.writeString(s2);
                return true;
            }

            case 5: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                // After the token, the request for code 5 holds only this one string.
                String s3 = getConfig(parcel.readString());
                parcel1.writeNoException();
                parcel1.writeString(s3);
                return true;
            }

            case 6: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                String s4 = getToken();
                parcel1.writeNoException();
                parcel1.writeString(s4);
                return true;
            }

            case 7: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                // The callback arrives as a strong binder reference and is turned back into a
                // TYIDCallback by TYIDCallbackStub.asInterface before the call.
                registerCallback(TYIDCallbackStub.asInterface(parcel.readStrongBinder()));
                // Void methods still write the no-exception header, which is their whole reply.
                parcel1.writeNoException();
                return true;
            }

            case 8: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                // Java evaluates arguments left to right, so the binder is read first and the five
                // strings follow in parameter order; this evaluation order is what fixes the
                // request layout of the multi-argument cases.
                registerCallbackWithQuint(
                    TYIDCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 9: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                // A binder followed by one string; codes 13, 15, 16, 21, 23, 30, 33, 35, 38 and 51
                // read the same layout.
                registerCallbackWithKey(
                    TYIDCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 10: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                // A binder followed by three strings, the same layout as codes 11, 12 and 52.
                registerCallbackWithTriple(
                    TYIDCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString(),
                    parcel.readString(), parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 11: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                unregisterCallbackWithTriple(
                    TYIDCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString(),
                    parcel.readString(), parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 12: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                clearCallbackWithTriple(TYIDCallbackStub.asInterface(parcel.readStrongBinder()),
                    parcel.readString(), parcel.readString(), parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 13: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                unregisterCallbackWithKey(
                    TYIDCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 14: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                // A binder followed by two strings, shared with codes 18, 20, 29 and 37.
                registerCallbackWithPair(
                    TYIDCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString(),
                    parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 15: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                clearCallbackWithKey(
                    TYIDCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 16: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                resetCallbackWithKey(
                    TYIDCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 17: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                // The int is read after both strings, matching the parameter order; code 53 reads
                // the same layout.
                registerCallbackWithPairAndMode(
                    TYIDCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString(),
                    parcel.readString(), parcel.readInt());
                parcel1.writeNoException();
                return true;
            }

            case 18: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                unregisterCallbackWithPair(
                    TYIDCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString(),
                    parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 19: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                unregisterCallback(TYIDCallbackStub.asInterface(parcel.readStrongBinder()));
                parcel1.writeNoException();
                return true;
            }

            case 20: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                clearCallbackWithPair(TYIDCallbackStub.asInterface(parcel.readStrongBinder()),
                    parcel.readString(), parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 21: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                pauseCallbackWithKey(
                    TYIDCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 22: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                clearCallback(TYIDCallbackStub.asInterface(parcel.readStrongBinder()));
                parcel1.writeNoException();
                return true;
            }

            case 23: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                resumeCallbackWithKey(
                    TYIDCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 24: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                // The mode int is read directly after the binder, with no strings in between.
                registerCallbackWithMode(
                    TYIDCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readInt());
                parcel1.writeNoException();
                return true;
            }

            case 25: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                resetCallback(TYIDCallbackStub.asInterface(parcel.readStrongBinder()));
                parcel1.writeNoException();
                return true;
            }

            case 26: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                pauseCallback(TYIDCallbackStub.asInterface(parcel.readStrongBinder()));
                parcel1.writeNoException();
                return true;
            }

            case 27: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                resumeCallback(TYIDCallbackStub.asInterface(parcel.readStrongBinder()));
                parcel1.writeNoException();
                return true;
            }

            case 28: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                startCallback(TYIDCallbackStub.asInterface(parcel.readStrongBinder()));
                parcel1.writeNoException();
                return true;
            }

            case 29: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                resetCallbackWithPair(TYIDCallbackStub.asInterface(parcel.readStrongBinder()),
                    parcel.readString(), parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 30: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                startCallbackWithKey(
                    TYIDCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 31: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                stopCallback(TYIDCallbackStub.asInterface(parcel.readStrongBinder()));
                parcel1.writeNoException();
                return true;
            }

            case 32: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                refreshCallback(TYIDCallbackStub.asInterface(parcel.readStrongBinder()));
                parcel1.writeNoException();
                return true;
            }

            case 33: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                stopCallbackWithKey(
                    TYIDCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 34: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                bindCallback(TYIDCallbackStub.asInterface(parcel.readStrongBinder()));
                parcel1.writeNoException();
                return true;
            }

            case 35: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                refreshCallbackWithKey(
                    TYIDCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 36: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                unbindCallback(TYIDCallbackStub.asInterface(parcel.readStrongBinder()));
                parcel1.writeNoException();
                return true;
            }

            case 37: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                pauseCallbackWithPair(TYIDCallbackStub.asInterface(parcel.readStrongBinder()),
                    parcel.readString(), parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 38: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                bindCallbackWithKey(
                    TYIDCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 39: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                // A binder followed by four strings; no other code uses this layout.
                registerCallbackWithQuad(
                    TYIDCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 40: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                // Code 40 encodes an optional Bundle with a leading int flag: 1 means Bundle
                // contents follow, and 0 means the method returned null. For example, a null
                // return yields the reply header followed by a single 0.
                android.os.Bundle bundle = getExtraBundle();
                parcel1.writeNoException();
                if (bundle != null) {
                    parcel1.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE marks this write as a return value; the Bundle
                    // writes its contents into the same reply, right after the flag.
                    bundle.writeToParcel(parcel1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                else {
                    // For a null Bundle the 0 flag is the entire result, so a reader must check
                    // the flag before it tries to read Bundle contents.
                    parcel1.writeInt(0);
                    return true;
                }
            }

            case 41: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                // getStatus, like getVersion and getMode, replies with writeInt; the String
                // getters use writeString, which can also carry a null string.
                int l = getStatus();
                parcel1.writeNoException();
                parcel1.writeInt(l);
                return true;
            }

            case 42: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                String s5 = getSessionId();
                parcel1.writeNoException();
                parcel1.writeString(s5);
                return true;
            }

            case 43: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                String s6 = getAppName();
                parcel1.writeNoException();
                parcel1.writeString(s6);
                return true;
            }

            case 44: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                String s7 = getCode();
                parcel1.writeNoException();
                parcel1.writeString(s7);
                return true;
            }

            case 45: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                int i1 = getMode();
                parcel1.writeNoException();
                parcel1.writeInt(i1);
                return true;
            }

            case 46: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                // The string is read from the request first, then the result uses the same
                // optional-Bundle encoding as code 40.
                android.os.Bundle bundle1 = getBundleByKey(parcel.readString());
                parcel1.writeNoException();
                if (bundle1 != null) {
                    parcel1.writeInt(1);
                    bundle1.writeToParcel(parcel1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                else {
                    parcel1.writeInt(0);
                    return true;
                }
            }

            case 47: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                // Replies with a plain int, so unlike code 46 there is no null flag.
                int j1 = getIntByKey(parcel.readString());
                parcel1.writeNoException();
                parcel1.writeInt(j1);
                return true;
            }

            case 48: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                String s8 = getMessage();
                parcel1.writeNoException();
                parcel1.writeString(s8);
                return true;
            }

            case 49: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                String s9 = getSignature();
                parcel1.writeNoException();
                parcel1.writeString(s9);
                return true;
            }

            case 50: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                // Only a callback binder is read, as in codes 7, 19, 22, 25 to 28, 31, 32, 34 and
                // 36.
                attachCallback(TYIDCallbackStub.asInterface(parcel.readStrongBinder()));
                parcel1.writeNoException();
                return true;
            }

            case 51: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                unbindCallbackWithKey(
                    TYIDCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 52: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                resetCallbackWithTriple(TYIDCallbackStub.asInterface(parcel.readStrongBinder()),
                    parcel.readString(), parcel.readString(), parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            case 53: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                // The method name differs from code 17, but the request layout is identical: a
                // binder, two strings, then an int.
                unregisterCallbackWithPairAndIntMode(
                    TYIDCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString(),
                    parcel.readString(), parcel.readInt());
                parcel1.writeNoException();
                return true;
            }

            case 54: {
                parcel.enforceInterface("com.aliyun.ams.tyid.service.ITYIDService");
                // Code 54 is the last code; its request layout matches code 8, a binder followed
                // by five strings.
                unregisterCallbackWithQuint(
                    TYIDCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString());
                parcel1.writeNoException();
                return true;
            }

            // Interface transaction: reply with the interface descriptor
            case INTERFACE_TRANSACTION: {
                // This case skips enforceInterface because the caller is asking which descriptor
                // this binder implements, not invoking one of its methods.
                parcel1.writeString("com.aliyun.ams.tyid.service.ITYIDService");
                return true;
            }
        }
        // Codes not handled above, whether unknown or other framework codes, get Binder's default
        // handling, which returns false for codes it does not recognise.
        return super.onTransact(i, parcel, parcel1, j);
    }
}
