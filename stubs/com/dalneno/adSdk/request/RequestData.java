// Stand-in for the NordaRia ad SDK's request data (com.dalneno.adSdk.request.RequestData), which
// is not served. No config request is sent here, so the OAID it is handed goes nowhere.
package com.dalneno.adSdk.request;

public class RequestData {

    public static void updateOAID(String oaid) {
    }
}
