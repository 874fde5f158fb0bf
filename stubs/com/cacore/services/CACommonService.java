/*
 * Stand-in for the vendor VoIP SDK's CACommonService (the SDK is not published). It only holds the
 * application Context that the SDK-side code shares between threads: the push handler stores it and
 * the contact sync and the VoIP client stand-ins (api.GroupApi, api.ErrorReporter) send their local
 * broadcasts and read the device contacts through it.
 */
package com.cacore.services;

import android.content.Context;

public class CACommonService {

    public static Context appContext;

}
