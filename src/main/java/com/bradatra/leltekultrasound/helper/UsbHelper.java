/*
 * Watches USB attach, detach and permission broadcasts for one device model, matched by vendor id
 * 0x2BE5 and product id 0x0302, and forwards them to a Probe.UsbListener. The constructor
 * registers the receiver at once. enumDev then asks for permission on the first matching device,
 * and when the user grants it, onReceive opens the device and hands the listener the connection's
 * file descriptor. Every branch ignores devices with other ids.
 */
package com.bradatra.leltekultrasound.helper;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.widget.Toast;

import com.bradatra.utils.CommonUtils;
import com.bradatra.viewer.model.Probe;

import java.util.HashMap;
import java.util.Iterator;

public class UsbHelper extends BroadcastReceiver {
	/**
	 * Private action for the permission reply; the pending intent is limited to this package, so
	 * the reply reaches this app's receiver.
	 */
	private static final String ACTION_USB_PERMISSION = "com.bradatra.leltekultrasound.USB_PERMISSION";
	private UsbManager um;
	private PendingIntent permissionIntent;
	private Probe.UsbListener listener;

	public UsbHelper(Context context, Probe.UsbListener usbListener) {
		listener = usbListener;
		register(context);
	}

	/**
	 * Registers this receiver twice, once per filter, so the same object handles attach, detach
	 * and permission broadcasts.
	 */
	public void register(Context context) {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		iFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

		context.registerReceiver(this, iFilter);

		um = (UsbManager) context.getSystemService(Context.USB_SERVICE);

		IntentFilter perFilter = new IntentFilter();
		perFilter.addAction(ACTION_USB_PERMISSION);
		context.registerReceiver(this, perFilter);
		Intent permission = new Intent(ACTION_USB_PERMISSION);
		permission.setPackage(context.getPackageName());
		// FLAG_MUTABLE lets the system add EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED to the reply
		// intent.
		permissionIntent = PendingIntent.getBroadcast(context, 0, permission, PendingIntent.FLAG_MUTABLE);
	}

	public  void unregister(Context context) {
		// A single call removes both registrations made in register, because Android drops a
		// receiver from all of its filters at once.
		context.unregisterReceiver(this);
	}

	private UsbDevice deviceFromIntent(Intent intent) {
		return intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
			UsbDevice dev = (UsbDevice) intent.getExtras().get(UsbManager.EXTRA_DEVICE);
			if (dev != null) {
				if ((dev.getProductId() == 0x0302) && (dev.getVendorId() == 0x2BE5)) {
					CommonUtils.showToast(context, "USB device attached OK. Wi-Fi scan will be disabled !!!",
							Toast.LENGTH_LONG);
					listener.onUsbDeviceAttached();
				}
			}
		} else if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
			UsbDevice dev = (UsbDevice) intent.getExtras().get(UsbManager.EXTRA_DEVICE);
			if (dev != null) {
				if ((dev.getProductId() == 0x0302) && (dev.getVendorId() == 0x2BE5)) {
					CommonUtils.showToast(context, "USB device detached", Toast.LENGTH_SHORT);
					listener.onUsbDeviceDetached();
				}
			}
		} else if (action.equals(ACTION_USB_PERMISSION)) {
			UsbDevice dev = (UsbDevice) intent.getExtras().get(UsbManager.EXTRA_DEVICE);
			if (dev != null) {
				if ((dev.getProductId() == 0x0302) && (dev.getVendorId() == 0x2BE5)) {
					UsbDevice d = deviceFromIntent(intent);
					if (d != null) {
						if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
							if (d != null) {
								// The connection object is not stored here; the listener receives
								// only its file descriptor.
								UsbDeviceConnection udc = um.openDevice(d);
								if (udc != null) {
									listener.onUsbDeviceGranted(udc.getFileDescriptor());
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Requests permission for the first probe (vendor 0x2BE5, product 0x0302) in the map only, and
	 * returns 0 or 1. The result arrives later in onReceive.
	 */
	public int enumDev(Context context) {
		showMsg("enum devices.");
		HashMap<String, UsbDevice> devs = um.getDeviceList();
		showMsg("size=" + devs.size());

		if (devs.size() == 0) {
			return 0;
		}
		Iterator<UsbDevice> iter = devs.values().iterator();
		UsbDevice d;
		int cnt = 0;

		while (iter.hasNext()) {
			d = iter.next();
			int vendorId = d.getVendorId();
			int productId = d.getProductId();
			showMsg("vendorId=" + vendorId);
			showMsg("productId=" + productId);
			if ((productId != 0x0302) || (vendorId != 0x2BE5)) {
				continue;
			}

			requestPermission(d);
			cnt++;
			break;
		}
		return cnt;
	}

	/**
	 * Needs register to have run first, because um and permissionIntent are set only there.
	 */
	public void requestPermission(UsbDevice device) {
		um.requestPermission(device, permissionIntent);
	}

	private void showMsg(String msg) {
	}
}
