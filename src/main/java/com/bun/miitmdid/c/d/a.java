/*
 * Implements InnerIdSupplier with every getter, the support checks, listener registration and
 * shutdown declared native, so their bodies are supplied through JNI rather than Java. The Java
 * side only stores the Context given to the constructor. It also declares three string fields that
 * start empty, a boolean that starts false and a listener field, all left for the native methods
 * to use.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

/**
 * Class, field and method names are bound by the native implementation.
 */
public class a implements InnerIdSupplier {
    private Context a;
    private SupplierListener f;
    private String b = "";
    private String c = "";
    private String d = "";


    private boolean e = false;

    public a(Context context) {
        a = context;
    }

    static native Context access$6900(a supplier);

    static native String access$7200(a supplier, String value);

    static native void access$7300(a supplier);

    @Override
    public native String getOAID();

    @Override
    public native String getVAID();

    @Override
    public native String getAAID();

    @Override
    public native String getUDID();

    @Override
    public native void shutDown();

    @Override
    public native void a(SupplierListener listener);

    @Override
    public native boolean isSupported();

    @Override
    public native boolean a();

    private native void b();
}
