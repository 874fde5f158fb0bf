/*
 * Stand-in for the vendor VoIP SDK's protocol class IamLiveProto (the SDK is not published). Only the
 * chat message types that the app matches by ordinal (stored chat type values) are given.
 */
package com.cacore.googleproto;

public class IamLiveProto {

    public enum chatType {
        E_IMAGE,
        E_VIDEO,
        E_DOCUMENT,
        E_AUDIO
    }

}
