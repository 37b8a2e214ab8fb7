// Stand-in for the MSA OAID SDK's com.bun.supplier.IdSupplier (not served): the device ids.
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
