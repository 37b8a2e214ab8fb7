/*
 * Mutable integer counter that starts at zero, with no methods and no synchronization.
 */
package com.dalneno.videopaper.upload;

public class UploadCounter {

    public int count;

    public UploadCounter() {
        count = 0;
    }

}
