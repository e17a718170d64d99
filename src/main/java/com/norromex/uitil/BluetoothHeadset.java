/*
 * Wraps the hidden IBluetoothHeadset binder interface, which this class reaches only through
 * reflection. getBluetoothHeadset turns an IBinder into the interface object by calling the static
 * IBluetoothHeadset$Stub.asInterface, and keeps that object in m_service. isDeviceConnected then
 * calls isConnected on it reflectively. Every reflection failure is logged under TAG and becomes a
 * null result instead of an exception, so callers must check both the factory and the query for
 * null.
 */
package com.norromex.uitil;

import android.bluetooth.BluetoothDevice;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射调用BluetoothHeadset
 */
class BluetoothHeadset {
	/**
	 * 该类，用于反射调用隐藏的BluetoothHeadset
	 * 要采用反射的方式创建实例，可以查看下面的getBluetoothHeadset函数。
	 */

	//TAG
	private static final String TAG = "BluetoothHeadset";

	// AudioService Action
	public static final String ACTION_AUDIO_STATE_CHANGED = "android.bluetooth.headset.action.AUDIO_STATE_CHANGED";
	public static final String ACTION_BLUETOOTH_HEADSET_SERVICE = "android.bluetooth.IBluetoothHeadset";

	// BluetoothDevice Extra
	public static final String EXTRA_AUDIO_STATE = "android.bluetooth.headset.extra.AUDIO_STATE";

	// AudioService States
	public static final int AUDIO_STATE_CONNECTED = 1;
	public static final int AUDIO_STATE_DISCONNECTED = 0;

	public static final String ACTION_STATE_CHANGED = "android.bluetooth.headset.action.STATE_CHANGED";

	// reflection
	private static final String BLUETOOTH_HEADSET_CLASS_NAME = "android.bluetooth.IBluetoothHeadset";
	/**
	 * The $ form is how Class.forName names the nested Stub class.
	 */
	private static final String BLUETOOTH_HEADSET_STUB_CLASS_NAME = "android.bluetooth.IBluetoothHeadset$Stub";
	private static final String AS_INTERFACE_METHOD_NAME = "asInterface";
	private static final String IS_CONNECTED_METHOD_NAME = "isConnected";

	// BluetoothHeadset
	final Object m_service;

	/**
	 * Private, so instances come only from getBluetoothHeadset, which passes only a non-null
	 * service.
	 */
	private BluetoothHeadset(Object service) {
		m_service = service;
	}

	public static BluetoothHeadset getBluetoothHeadset(IBinder service) {
		BluetoothHeadset retVal = null;
		if (service != null) {
			Object obj = null;
			try {
				Class<?> clazz = Class.forName(BLUETOOTH_HEADSET_STUB_CLASS_NAME);
				Method asInterfaceMethod = clazz.getMethod(AS_INTERFACE_METHOD_NAME, IBinder.class);
				// asInterface is static, so invoke is given null as its receiver.
				obj = asInterfaceMethod.invoke(null, service);
			} catch (ClassNotFoundException ex) {
				String msg = String.format("Was not able to find %s class.", BLUETOOTH_HEADSET_STUB_CLASS_NAME);
				Log.e(TAG, msg, ex);
			} catch (NoSuchMethodException ex) {
				String msg = String.format("Was not able to find %s method in %s class.", AS_INTERFACE_METHOD_NAME,
						BLUETOOTH_HEADSET_STUB_CLASS_NAME);
				Log.e(TAG, msg, ex);
			} catch (InvocationTargetException ex) {
				String msg = String.format("Was not able to invoke %s method in %s class.", AS_INTERFACE_METHOD_NAME,
						BLUETOOTH_HEADSET_STUB_CLASS_NAME);
				Log.e(TAG, msg, ex);
			} catch (IllegalAccessException ex) {
				String msg = String.format("Illegal access while invoking %s method in %s class.",
						AS_INTERFACE_METHOD_NAME, BLUETOOTH_HEADSET_STUB_CLASS_NAME);
				Log.e(TAG, msg, ex);
			}

			// obj is still null here if any reflection step failed; then no wrapper is made and
			// null is returned.
			if (obj != null) {
				retVal = new BluetoothHeadset(obj);
			}
		}

		return retVal;
	}

	/**
	 * 判断某个设备是否处于连接状态
	 * @param device 被判断的设备
	 * @return 如果该设备处于连接状态，那么返回True;否则返回false
	 * 当此处返回结果为：null，那么请及时观察日志排除问题。
	 */
	public Boolean isDeviceConnected(BluetoothDevice device) {
		try {
			// The method is looked up on the runtime class of the proxy on every call, not cached.
			Class<?> clazz = m_service.getClass();
			Method isConnectedMethod = clazz.getMethod(IS_CONNECTED_METHOD_NAME, BluetoothDevice.class);
			Object retVal = isConnectedMethod.invoke(m_service, device);
			// A primitive boolean result comes back from invoke boxed, so this cast gives
			// Boolean.TRUE or Boolean.FALSE.
			return (Boolean) retVal;
		} catch (NoSuchMethodException ex) {
			String msg = String.format("Failed to find %s method in class %s.", IS_CONNECTED_METHOD_NAME, m_service
					.getClass().getName());
			Log.e(TAG, msg, ex);
		} catch (InvocationTargetException ex) {
			String msg = String.format("Failed to invoke %s method in class %s.", IS_CONNECTED_METHOD_NAME, m_service
					.getClass().getName());
			Log.e(TAG, msg, ex);
		} catch (IllegalAccessException ex) {
			String msg = String.format("Illegal access when invoking %s method in class %s.", IS_CONNECTED_METHOD_NAME,
					m_service.getClass().getName());
			Log.e(TAG, msg, ex);
		} catch (Exception ex) {
			// This catch also takes a result of another type (ClassCastException) and any other
			// runtime exception, so no exception leaves the method.
			Log.e(TAG, "Unknown exception was thrown.", ex);
		}

		// null is a third answer besides true and false, so callers must test for it before
		// unboxing, or unboxing throws NullPointerException.
		return null;
	}

}
