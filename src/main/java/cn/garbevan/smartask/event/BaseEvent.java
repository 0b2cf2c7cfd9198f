/*
 * Common supertype for the app's event objects; it carries no state of its own.
 */
package cn.garbevan.smartask.event;

import com.zalrimex.utils.INoProguard;

public class BaseEvent implements INoProguard {
}
