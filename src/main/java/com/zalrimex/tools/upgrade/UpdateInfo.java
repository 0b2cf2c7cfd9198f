/*
 * Describes an available app version; upgradeType TYPE_FORCE (99) marks a forced upgrade, and any
 * other value, including the default 1, lets the user cancel.
 */
package com.zalrimex.tools.upgrade;

import com.zalrimex.utils.INoProguard;

public class UpdateInfo implements INoProguard {

    public int versionCode;
    public String versionName;
    public String apkUrl;
    public String title;
    public String changeLog;
    public int upgradeType = 1; // 99=force
    public int notIgnore = 0;
    public boolean isCache = true;

    public static final int TYPE_FORCE = 99;
}
