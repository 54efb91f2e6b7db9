// Stand-in for the device-id helper's id supplier (com.kuaishou.romid, outside code not available here).
package com.kuaishou.romid.providers;

public interface KIdSupplier {
    String getOAID();

    /** Lets go of what the supplier holds once the ids are read. */
    void releaseService();
}
