/*
 * Reaches the platform's dalvik.system.VMRuntime object through ReflectHelper to read and change
 * the minimum heap size and the target heap utilization. Every call goes through getRuntime, which
 * fetches the runtime instance once and caches it.
 */
package com.zalrimex.utils;

public class VMRuntime {
	private static final String CLASS = "dalvik.system.VMRuntime";
	
	/**
	 * Null until the first getRuntime call, then reused for every later call.
	 */
	private static Object sRuntime;
	
	public static long getMinimumHeapSize(){
   		return (Long)ReflectHelper.callMethod(CLASS, getRuntime(), "getMinimumHeapSize");
    }
    
    public static long setMinimumHeapSize(long size){
    	return (Long)ReflectHelper.callMethod(CLASS, getRuntime(), "setMinimumHeapSize", 
    			ReflectHelper.genArg(long.class, size));
    }
    
    public static float setTargetHeapUtilization(float f){
    	return (Float)ReflectHelper.callMethod(CLASS, getRuntime(), "setTargetHeapUtilization", 
    			ReflectHelper.genArg(float.class, f));
    }
    
    public static float getTargetHeapUtilization(){
    	return (Float)ReflectHelper.callMethod(CLASS, getRuntime(), "getTargetHeapUtilization");
    }
    
	private static Object getRuntime(){
		if(sRuntime == null){
			sRuntime = ReflectHelper.callMethod(CLASS, null, "getRuntime");
		}
		return sRuntime;
	}
}
