/*
 * Stand-in for the vendor VoIP SDK's protocol class IamliveCommonClientServerMessage (the SDK is not
 * published). Only the call types that the push handler compares by ordinal with the pushed
 * "stcalltype" value are given; any other value is an audio call.
 */
package com.cacore.googleproto;

public class IamliveCommonClientServerMessage {

    public enum callType {
        E_VIDEOCALL,
        E_PSTNCALL
    }

}
