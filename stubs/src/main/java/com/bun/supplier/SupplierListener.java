/*
 * Stand-in for the device-id supplier SDK's listener type (com.bun.supplier); no members are called.
 */
package com.bun.supplier;

public interface SupplierListener {
}
