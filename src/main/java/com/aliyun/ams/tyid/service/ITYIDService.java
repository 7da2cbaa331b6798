/*
 * Declares the remote contract of a service reached over Android Binder. Getters return strings,
 * ints or Bundles, while the callback methods hand a TYIDCallback to the service together with up
 * to five strings and, in some cases, an int. ITYIDServiceStub maps each method to a transaction
 * code from 1 to 54 in exactly the order declared here, and reads arguments in parameter order.
 * Moving, inserting or removing a method or parameter therefore changes what both sides of a call
 * expect. Every method can throw RemoteException, which callers must handle when the service lives
 * in another process.
 */
package com.aliyun.ams.tyid.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;
import com.aliyun.ams.tyid.TYIDCallback;

public interface ITYIDService extends IInterface {

    /**
     * Transaction code 1; the stub writes the returned int straight into the reply.
     */
    public abstract int getVersion() throws RemoteException;


    public abstract String getDeviceId() throws RemoteException;


    public abstract String getUtdid() throws RemoteException;


    public abstract String getApdid() throws RemoteException;


    /**
     * Code 5: the single string is the only value read from the request before the call.
     */
    public abstract String getConfig(String s) throws RemoteException;


    public abstract String getToken() throws RemoteException;


    /**
     * Code 7: the stub rebuilds the callback from a strong binder with
     * TYIDCallbackStub.asInterface before calling this method.
     */
    public abstract void registerCallback(TYIDCallback tyidCallback) throws RemoteException;


    /**
     * Code 8: the five strings follow the callback binder in parameter order, so their order here
     * fixes the request layout.
     */
    public abstract void registerCallbackWithQuint(TYIDCallback tyidCallback,
                                                   String s, String s1, String s2, String s3, String s4)
                                                   throws RemoteException;


    public abstract void registerCallbackWithKey(TYIDCallback tyidCallback, String s)
                                                 throws RemoteException;


    /**
     * Code 10; codes 11, 12 and 52 use the same layout, a binder followed by three strings.
     */
    public abstract void registerCallbackWithTriple(TYIDCallback TYIDCallback,
                                                    String s, String s1, String s2) throws RemoteException;


    public abstract void unregisterCallbackWithTriple(TYIDCallback TYIDCallback,
                                                      String s, String s1, String s2) throws RemoteException;


    public abstract void clearCallbackWithTriple(TYIDCallback tyidCallback, String s,
                                                 String s1, String s2) throws RemoteException;


    public abstract void unregisterCallbackWithKey(TYIDCallback tyidCallback, String s)
                                                   throws RemoteException;


    /**
     * Code 14; codes 18, 20, 29 and 37 share its layout, a binder followed by two strings.
     */
    public abstract void registerCallbackWithPair(TYIDCallback tyidCallback, String s,
                                                  String s1) throws RemoteException;


    public abstract void clearCallbackWithKey(TYIDCallback tyidCallback, String s)
                                              throws RemoteException;


    public abstract void resetCallbackWithKey(TYIDCallback tyidCallback, String s)
                                              throws RemoteException;


    /**
     * Code 17: the int is read after both strings, so it comes last in the request.
     */
    public abstract void registerCallbackWithPairAndMode(TYIDCallback tyidCallback,
                                                         String s, String s1, int i) throws RemoteException;


    public abstract void unregisterCallbackWithPair(TYIDCallback tyidCallback, String s,
                                                    String s1) throws RemoteException;


    public abstract void unregisterCallback(TYIDCallback tyidCallback) throws RemoteException;


    public abstract void clearCallbackWithPair(TYIDCallback tyidCallback, String s,
                                               String s1) throws RemoteException;


    public abstract void pauseCallbackWithKey(TYIDCallback tyidCallback, String s)
                                              throws RemoteException;


    public abstract void clearCallback(TYIDCallback tyidCallback) throws RemoteException;


    public abstract void resumeCallbackWithKey(TYIDCallback tyidCallback, String s)
                                               throws RemoteException;


    /**
     * Code 24: only the callback binder and one int are read, with no strings.
     */
    public abstract void registerCallbackWithMode(TYIDCallback tyidCallback, int i)
                                                  throws RemoteException;


    public abstract void resetCallback(TYIDCallback tyidCallback) throws RemoteException;


    public abstract void pauseCallback(TYIDCallback tyidCallback) throws RemoteException;


    public abstract void resumeCallback(TYIDCallback tyidCallback) throws RemoteException;


    public abstract void startCallback(TYIDCallback tyidCallback) throws RemoteException;


    public abstract void resetCallbackWithPair(TYIDCallback tyidCallback, String s,
                                               String s1) throws RemoteException;


    public abstract void startCallbackWithKey(TYIDCallback tyidCallback, String s)
                                              throws RemoteException;


    public abstract void stopCallback(TYIDCallback tyidCallback) throws RemoteException;


    public abstract void refreshCallback(TYIDCallback tyidCallback) throws RemoteException;


    public abstract void stopCallbackWithKey(TYIDCallback tyidCallback, String s)
                                             throws RemoteException;


    public abstract void bindCallback(TYIDCallback tyidCallback) throws RemoteException;


    public abstract void refreshCallbackWithKey(TYIDCallback tyidCallback, String s)
                                                throws RemoteException;


    public abstract void unbindCallback(TYIDCallback tyidCallback) throws RemoteException;


    public abstract void pauseCallbackWithPair(TYIDCallback tyidCallback, String s,
                                               String s1) throws RemoteException;


    public abstract void bindCallbackWithKey(TYIDCallback tyidCallback, String s)
                                             throws RemoteException;


    /**
     * Code 39, the only method whose layout is a binder followed by four strings.
     */
    public abstract void registerCallbackWithQuad(TYIDCallback tyidCallback, String s,
                                                  String s1, String s2, String s3) throws RemoteException;


    /**
     * Code 40: a null result is sent as a 0 flag, and otherwise a 1 flag precedes the Bundle
     * contents, so a null return survives the trip.
     */
    public abstract Bundle getExtraBundle() throws RemoteException;


    public abstract int getStatus() throws RemoteException;


    public abstract String getSessionId() throws RemoteException;


    public abstract String getAppName() throws RemoteException;


    public abstract String getCode() throws RemoteException;


    public abstract int getMode() throws RemoteException;


    /**
     * Code 46: the string is read first, then the result is encoded the same way as
     * getExtraBundle.
     */
    public abstract Bundle getBundleByKey(String s) throws RemoteException;


    /**
     * Code 47: takes a string and replies with a plain int, so there is no null case.
     */
    public abstract int getIntByKey(String s) throws RemoteException;


    public abstract String getMessage() throws RemoteException;


    public abstract String getSignature() throws RemoteException;


    public abstract void attachCallback(TYIDCallback tyidCallback) throws RemoteException;


    public abstract void unbindCallbackWithKey(TYIDCallback tyidCallback, String s)
                                               throws RemoteException;


    public abstract void resetCallbackWithTriple(TYIDCallback tyidCallback, String s,
                                                 String s1, String s2) throws RemoteException;


    /**
     * Code 53: the request layout matches registerCallbackWithPairAndMode, two strings followed by
     * an int.
     */
    public abstract void unregisterCallbackWithPairAndIntMode(TYIDCallback tyidCallback,
                                                              String s, String s1, int i)
                                                              throws RemoteException;


    /**
     * Code 54, the highest code; its layout matches registerCallbackWithQuint, a binder followed
     * by five strings.
     */
    public abstract void unregisterCallbackWithQuint(TYIDCallback tyidCallback,
                                                     String s, String s1, String s2, String s3, String s4)
                                                     throws RemoteException;
}
