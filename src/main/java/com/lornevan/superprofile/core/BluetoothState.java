/*
 * Reports whether Bluetooth is on, using the default adapter that is fetched once when the object
 * is built.
 */
package com.lornevan.superprofile.core;

import android.bluetooth.BluetoothAdapter;

public final class BluetoothState
{
	BluetoothAdapter bluetoothAdapter = null;
	
	public BluetoothState()
	{
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}
	
	public final boolean isBluetoothEnabled()
	{
	  return bluetoothAdapter.isEnabled();
	}
}
