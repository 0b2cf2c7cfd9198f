/*
 * Empty common parent for network response types, carrying only the INoProguard marker interface.
 */
package com.zalrimex.repository.network;

import com.zalrimex.utils.INoProguard;

public class BaseResponse implements INoProguard {
}
