// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served; needs its service): message element kinds.
package com.tencent.imsdk;

public enum TIMElemType {
    Text, Image, Sound, File, Face, Custom, Location, Video
}
