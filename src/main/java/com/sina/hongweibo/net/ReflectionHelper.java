/*
 * Thin wrappers over Java reflection for reading a public static field, calling public instance or
 * static methods, and constructing objects by class name. invokeMethod, invokeStaticMethod and
 * newInstance infer parameter types from the arguments, while the rest take them explicitly. The
 * Quietly variants print reflection errors and return null instead of throwing.
 */
package com.sina.hongweibo.net;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionHelper {

	public Object getStaticField(String className, String fieldName) throws Exception
	{
		Class<?> clazz = Class.forName(className);
		// For a static field the argument passed to get is ignored.
		Object obj = clazz.getField(fieldName).get(clazz);
		return obj;
	}

	public Object invokeMethod(Object obj, String methodName, Object[] params) throws Exception
	{
		//获得类名
		Class<?> clazz = obj.getClass();
		Class<?>[] classList = new Class[params.length];
		//获得参数类型列表
		for(int i = 0, len = params.length; i < len; i++)
	    {
	       // Types come from the arguments' runtime classes, so getMethod needs an exact public
	       // match: passing Integer 5 looks for an Integer parameter, not int or Number, and a
	       // null argument throws NullPointerException.
	       classList[i] = params[i].getClass();
	    }

		//调用方法
		Method method = clazz.getMethod(methodName, classList);
		return method.invoke(obj, params);
	}

	public Object invokeStaticMethod(String className, String methodName, Object[] params) throws Exception
	{
		//转换客户类
		Class<?> clazz = Class.forName(className);
		Class<?>[] classList = new Class[params.length];
		//获得参数类型列表
		for(int i = 0, len = params.length; i < len; i++)
	    {
	       // Same exact-type lookup as invokeMethod, against the named class's public static
	       // methods.
	       classList[i] = params[i].getClass();
	    }
		//调用方法
		Method method = clazz.getMethod(methodName, classList);
		return method.invoke(null, params);
	}
	
	public Object newInstance(String className, Object[] params) throws Exception
	{
       //转换客户类
       Class<?> clazz = Class.forName(className);
       Class<?>[] classList = new Class[params.length];
       //获得参数类型列表
       for(int i = 0, len = params.length; i < len; i++)
       {
          // Only a public constructor whose parameter types equal the arguments' classes is found.
          classList[i] = params[i].getClass();
       }
       
       //调用构造函数
       Constructor<?> cs = clazz.getConstructor(classList);
       return cs.newInstance(params);
	}
	
	public Object invokeMethodQuietly(Object obj, String methodName, Class<?>[] classList, Object[] params) 
	{
		try
		{
			//获得类名
			Class<?> clazz = obj.getClass();

			//调用方法
			Method method = clazz.getMethod(methodName, classList);
			// A null obj throws NullPointerException, which isn't among the caught exceptions.
			Object invokeResult = method.invoke(obj, params);
			// Void methods also yield null, so callers can't tell that apart from a caught
			// failure.
			return invokeResult;
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Object invokeAccessibleMethod(Object obj, String methodName, Class<?>[] classList, Object[] params) throws Exception
	{
		//获得类名
		Class<?> clazz = obj.getClass();

		//调用方法
		Method method = clazz.getMethod(methodName, classList);
		method.setAccessible(true);
		Object invokeResult = method.invoke(obj, params);
		return invokeResult;
	}
	
	public Object invokeStaticMethodQuietly(String className, String methodName, Class<?>[] classList, Object[] params) 
	{
		Object invokeResult = null;
		try
		{
			//转换客户类
			Class<?> clazz = Class.forName(className);

			//调用方法
			Method method = clazz.getMethod(methodName, classList);
			// Unlike invokeMethodQuietly, this also catches ClassNotFoundException, so an unknown
			// class name yields null.
			invokeResult = method.invoke(null, params);
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return invokeResult;
	}
}
