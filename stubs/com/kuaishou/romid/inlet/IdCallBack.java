// Stand-in for the device-id helper's callback (com.kuaishou.romid, outside code not available here).
package com.kuaishou.romid.inlet;

import com.kuaishou.romid.providers.KIdSupplier;

public interface IdCallBack {
    /** Whether the device gives advertising ids, and the supplier that reads them (null when it gives none). */
    void OnSupport(boolean supported, KIdSupplier iDs);
}
