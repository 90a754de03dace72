/*
 * Stand-in for the device-id supplier SDK's supplier interface (com.bun.supplier): the members that
 * com.bun.miitmdid.c.d.a implements. The vendor's native library binds the implementation.
 */
package com.bun.supplier;

public interface InnerIdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    String getUDID();

    void shutDown();

    void a(SupplierListener listener);

    boolean isSupported();

    boolean a();
}
