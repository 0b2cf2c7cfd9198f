/*
 * Reads and writes fields and calls methods or constructors by reflection, including private
 * members, and returns a default or null instead of throwing. Field access uses getDeclaredField,
 * so it sees only fields declared by the exact class given, not inherited ones. callMethod builds
 * a parameter-type list from its arguments, mapping boxed numbers and booleans to primitives
 * unless an Arg fixes the type. It tries an exact declared-method match, then falls back to the
 * first declared method with the same name. A null or empty method name means a public constructor
 * call.
 */
package com.zalrimex.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ReflectHelper {
    /**
     * Pairs a value with the exact parameter type to match. Use it for null values, or where
     * callMethod's automatic primitive mapping would pick the wrong type, such as an Integer
     * passed to an Integer parameter.
     */
    static class Arg {
        Class<?> type;
        Object value;
    }

    public static Arg genArg(Class<?> type, Object value) {
        Arg arg = new Arg();
        arg.type = type;
        arg.value = value;
        return arg;
    }

    /**
     * Uses the runtime class of instance, so a field declared in a superclass is not found and
     * defValue comes back; use the Class overload for those.
     */
    public static Object getFieldValue(Object instance, String fieldname, Object defValue) {
        Object value = defValue;
        if (instance != null) {
            value = getFieldValue(instance.getClass(), instance, fieldname, defValue);
        }
        return value;
    }

    /**
     * An unknown class name or any other failure returns defValue.
     */
    public static Object getFieldValue(String className, Object instance, String fieldname, Object defValue) {
        Object value = defValue;
        try {
            Class<?> clsname = Class.forName(className);
            value = getFieldValue(clsname, instance, fieldname, defValue);
        } catch (Throwable e) {
        }
        return value;
    }

    /**
     * instance may be null for a static field. Any lookup or access failure, including null for an
     * instance field, silently returns defValue.
     */
    public static Object getFieldValue(Class<?> cls, Object instance, String fieldname, Object defValue) {
        Object value = defValue;
        try {
            Field field = cls.getDeclaredField(fieldname);
            field.setAccessible(true);
            value = field.get(instance);
        } catch (Throwable e) {
        }
        return value;
    }

    public static boolean getFieldValue(Object instance, String fieldname, boolean defValue) {
        // The unboxing cast throws if the field holds another type or null, because only lookup
        // and access errors become the default.
        return (Boolean) getFieldValue(instance, fieldname, Boolean.valueOf(defValue));
    }

    public static boolean getFieldValue(Class<?> cls, Object instance, String fieldname, boolean defValue) {
        return (Boolean) getFieldValue(cls, instance, fieldname, Boolean.valueOf(defValue));
    }

    public static int getFieldValue(Object instance, String fieldname, int defValue) {
        return (Integer) getFieldValue(instance, fieldname, Integer.valueOf(defValue));
    }

    public static int getFieldValue(Class<?> cls, Object instance, String fieldname, int defValue) {
        return (Integer) getFieldValue(cls, instance, fieldname, Integer.valueOf(defValue));
    }

    public static long getFieldValue(Object instance, String fieldname, long defValue) {
        return (Long) getFieldValue(instance, fieldname, Long.valueOf(defValue));
    }

    public static long getFieldValue(Class<?> cls, Object instance, String fieldname, long defValue) {
        return (Long) getFieldValue(cls, instance, fieldname, Long.valueOf(defValue));
    }

    public static String getFieldValue(Class<?> cls, Object instance, String fieldname, String defValue) {
        // The cast to Object routes the call to the general overload instead of back into this
        // one.
        return (String) getFieldValue(cls, instance, fieldname, (Object) defValue);
    }

    public static void setFieldValue(Object obj, String name, Object value) {
        if (obj != null) {
            setFieldValue(obj.getClass(), obj, name, value);
        }
    }

    /**
     * Unlike the getters, this prints failures, and the field is left unchanged.
     */
    public static void setFieldValue(Class<?> cls, Object obj, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static Object callMethod(final String className, Object instance, String cmd, Object... params) {
        try {
            Class<?> clsDispatcher = Class.forName(className);
            return callMethod(clsDispatcher, instance, cmd, params);
        } catch (Throwable t) {
        }
        return null;
    }

    public static Object callMethod(final Class<?> clsDispatcher, Object instance, String cmd, Object... params) {
        try {
            if (params != null && params.length > 0) {
                final Class<?>[] paramTypes = new Class[params.length];
                final Object[] args = new Object[params.length];
                for (int i = 0; i < params.length; i++) {
                    if (params[i] instanceof Arg) {
                        final Arg arg = (Arg) params[i];
                        paramTypes[i] = arg.type;
                        args[i] = arg.value;
                    } else {
                        // Boxed primitives map to primitive parameter types, so an Integer
                        // argument matches a method taking int but not one taking Integer. Other
                        // values use their runtime class, which won't exactly match a parameter
                        // declared as a supertype or interface, and null becomes Object.class.
                        if (params[i] instanceof Integer) {
                            paramTypes[i] = int.class;
                        } else if (params[i] instanceof Long) {
                            paramTypes[i] = long.class;
                        } else if (params[i] instanceof Boolean) {
                            paramTypes[i] = boolean.class;
                        } else if (params[i] instanceof Byte) {
                            paramTypes[i] = byte.class;
                        } else if (params[i] instanceof Double) {
                            paramTypes[i] = double.class;
                        } else if (params[i] instanceof Float) {
                            paramTypes[i] = float.class;
                        } else {
                            if (null != params[i]) {
                                paramTypes[i] = params[i].getClass();
                            } else {
                                paramTypes[i] = Object.class;
                            }
                        }
                        args[i] = params[i];
                    }
                }

                if (null != cmd && cmd.length() > 0) {
                    try {
                        Method method = clsDispatcher.getDeclaredMethod(cmd, paramTypes);
                        method.setAccessible(true);
                        // A static method accepts a null instance. An exception thrown by the
                        // method arrives as InvocationTargetException, which the outer catch
                        // prints before null is returned.
                        return method.invoke(instance, args);
                    } catch (NoSuchMethodException e) {
                        // 参数类型不匹配时按方法名查找
                        Method[] methods = clsDispatcher.getDeclaredMethods();
                        // Invokes the first declared method with this name whatever its
                        // parameters. If the arguments don't fit that method, invoke throws, and
                        // the outer catch turns this into null.
                        for (int i = 0; i < methods.length; i++) {
                            if (methods[i].getName().equals(cmd)) {
                                methods[i].setAccessible(true);
                                return methods[i].invoke(instance, args);
                            }
                        }
                        return null;
                    }
                } else {
                    // getConstructor sees only public constructors, so a class with only
                    // non-public ones fails and yields null.
                    Constructor<?> cons = clsDispatcher.getConstructor(paramTypes);
                    cons.setAccessible(true);
                    return cons.newInstance(args);
                }
            } else {
                if (null != cmd && cmd.length() > 0) {
                    try {
                        Method method = clsDispatcher.getDeclaredMethod(cmd);
                        method.setAccessible(true);
                        return method.invoke(instance);
                    } catch (NoSuchMethodException e) {
                        // 找不到无参方法时按方法名查找
                        Method[] methods = clsDispatcher.getDeclaredMethods();
                        for (int i = 0; i < methods.length; i++) {
                            if (methods[i].getName().equals(cmd)) {
                                methods[i].setAccessible(true);
                                return methods[i].invoke(instance);
                            }
                        }
                        return null;
                    }
                } else {
                    Constructor<?> cons = clsDispatcher.getConstructor();
                    cons.setAccessible(true);
                    return cons.newInstance();
                }
            }
        } catch (Throwable t) {
            // Every failure is printed and ends in null, which callers cannot tell apart from a
            // method that returned null or is void.
            t.printStackTrace();
        }
        return null;
    }
}
