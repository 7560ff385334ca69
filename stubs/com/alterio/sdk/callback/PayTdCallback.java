// Stand-in for the AlteRio SDK's payment callback (not served here).
package com.alterio.sdk.callback;

public interface PayTdCallback {
    void payTdCall(String ddlOrId, String proId, String money, String buyMonth, String goodsName,
                   String serverId, String userId);
}
