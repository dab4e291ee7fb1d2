package com.sun.jna.platform.win32;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.Structure.FieldOrder;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.W32APIOptions;

/**
 * The setupapi functions, structures and keys that EmulatorList needs beyond those of
 * {@link SetupApi}: device interface data passed by reference, the interface detail that holds
 * the device path, the device instance id and the unified device properties (DEVPROPKEY). The
 * library loads on Windows only, when INSTANCE2 is first used.
 */
public interface SetupApi2 extends SetupApi {

	/**
	 * The default W32 options map the unsuffixed names below, such as SetupDiGetDeviceProperty, to
	 * their wide (W) functions.
	 */
	SetupApi2 INSTANCE2 = Native.load("setupapi", SetupApi2.class, W32APIOptions.DEFAULT_OPTIONS); //$NON-NLS-1$

	/**
	 * The interface class of USB devices.
	 */
	Guid.GUID GUID_DEVINTERFACE_USB_DEVICE = new Guid.GUID("A5DCBF10-6530-11D2-901F-00C04FB951ED"); //$NON-NLS-1$

	/**
	 * The setup class of USB devices ("Universal Serial Bus controllers").
	 */
	Guid.GUID GUID_DEVCLASS_USB_DEVICE = new Guid.GUID("36FC9E60-C465-11CF-8056-444553540000"); //$NON-NLS-1$

	/**
	 * The property set of DEVPKEY_Device_Parent (property id 8): the instance id of the parent device.
	 */
	Guid.GUID GUID_DEVPKEY_DEVICE_PARENT = new Guid.GUID("4340A6C5-93FA-4706-972C-7B648008A5A7"); //$NON-NLS-1$

	/**
	 * SP_DEVICE_INTERFACE_DATA that can be passed by reference.
	 */
	class SP_DEVICE_INTERFACE_DATA2 extends SetupApi.SP_DEVICE_INTERFACE_DATA {

		/**
		 * ByReference makes a field or argument of this type pass as a pointer instead of inline.
		 */
		public static class ByReference extends SP_DEVICE_INTERFACE_DATA2 implements Structure.ByReference {
		}
	}

	/**
	 * SP_DEVICE_INTERFACE_DETAIL_DATA_W: cbSize (the size of the fixed part) followed by the device
	 * path.
	 */
	@FieldOrder({ "cbSize", "DevicePath" }) //$NON-NLS-1$ //$NON-NLS-2$
	class SP_DEVICE_INTERFACE_DETAIL_DATA extends Structure {

		public int cbSize;
		public char[] DevicePath;

		/**
		 * @param size the byte size that SetupDiGetDeviceInterfaceDetail asked for
		 */
		public SP_DEVICE_INTERFACE_DETAIL_DATA(int size) {
			// This is the bytes after the 4-byte DWORD, rounded up to whole WCHARs and at least
			// one. For example, size 100 with 2-byte WCHARs gives (100 - 4 + 1) / 2 = 48 chars.
			DevicePath = new char[Math.max(1, (size - 4 + Native.WCHAR_SIZE - 1) / Native.WCHAR_SIZE)];
			// The fixed part is a DWORD and one WCHAR, padded to the pointer alignment on 64 bits.
			cbSize = Native.POINTER_SIZE == 8 ? 8 : 4 + Native.WCHAR_SIZE;
			// Copies cbSize into native memory, where the function reads it before filling in the
			// path.
			write();
		}
	}

	/**
	 * DEVPROPKEY: a property set and a property id in it.
	 */
	@FieldOrder({ "fmtid", "pid" }) //$NON-NLS-1$ //$NON-NLS-2$
	class DEVPROPKEY extends Structure {

		public Guid.GUID fmtid;
		public int pid;

		public DEVPROPKEY(Guid.GUID fmtid, long pid) {
			this.fmtid = fmtid;
			// The property id is a DWORD, so only the low 32 bits of the long are kept.
			this.pid = (int) pid;
		}

		public static class ByReference extends DEVPROPKEY implements Structure.ByReference {

			public ByReference(Guid.GUID fmtid, long pid) {
				super(fmtid, pid);
			}
		}
	}

	/**
	 * SetupDiGetDeviceInstanceIdW: the device instance id of a device of the set.
	 */
	boolean SetupDiGetDeviceInstanceId(WinNT.HANDLE deviceInfoSet, SP_DEVINFO_DATA deviceInfoData, Pointer deviceInstanceId,
			int deviceInstanceIdSize, IntByReference requiredSize);

	/**
	 * SetupDiGetDevicePropertyW: a unified device property of a device of the set.
	 */
	boolean SetupDiGetDeviceProperty(WinNT.HANDLE deviceInfoSet, SP_DEVINFO_DATA deviceInfoData, DEVPROPKEY propertyKey,
			IntByReference propertyType, Pointer propertyBuffer, int propertyBufferSize, IntByReference requiredSize, int flags);
}
