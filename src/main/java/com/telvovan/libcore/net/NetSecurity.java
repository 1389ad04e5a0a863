/*
 * Lazily created singleton over a native library that supplies keys, app credentials and
 * access-token tag and sign values. The library loads when the class initializes. The one
 * constructor call sets up the native side with debug mode off.
 */
package com.telvovan.libcore.net;

import android.content.Context;

public class NetSecurity {
    private static NetSecurity mNetSsecurity;
    private NetSecurity(Context context){
        this.initNetSecurityNdk(context,false);
    }
    /**
     * The context is checked and used only on the first call; later calls return the stored
     * instance and ignore it.
     */
    public static NetSecurity getInstace(Context context){
        if(mNetSsecurity==null){
            if(context == null){
                throw new NullPointerException("context不能为空");
            }
            mNetSsecurity=new NetSecurity(context);
        }
        return mNetSsecurity;
    }
    static{

        System.loadLibrary("NetSecurity");
    }
    public native String getPublicKey();
    public native String getSecretKey();
    private native  void  initNetSecurityNdk(Context context,boolean isDebugMode);
    public native void encodeAccessTokenBefore();
    public native String   getAccessTokenTag();
    public native String   getAccessTokenSign();
    public native String  getAppId();
    public native String  getSecret();
    public native String getSslCertificatePsd();
}
