// Stand-in for the MSA OAID SDK's com.bun.supplier.IIdentifierListener (not served).
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
