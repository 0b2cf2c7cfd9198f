// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served; needs its service): a location element (never sent by the app; read only for notifications).
package com.tencent.imsdk;

public class TIMLocationElem extends TIMElem {
    private String desc = "";

    public String getDesc() {
        return desc;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Location;
    }
}
