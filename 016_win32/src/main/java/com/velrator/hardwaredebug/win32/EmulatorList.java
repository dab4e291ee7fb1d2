/*
 * Enumerates debug emulators attached to the Windows host through SetupAPI and returns them as
 * IEmulatorInfo entries. The USB scan turns each non-composite device's service name, description
 * and interface path into an emulator through createEmulator. Composite parents (service usbccgp)
 * are remembered by instance id, and their children are then matched by parent id in two
 * device-class passes that reuse the parent's path. A second scan walks COM port interfaces and
 * keeps those whose friendly name ends in "(COMn)". Property reads ask for the size first and read
 * on a second call.
 */
package com.velrator.hardwaredebug.win32;

import com.velrator.hardwaredebug.Activator;
import com.velrator.hardwaredebug.IEmulatorInfo;
import com.velrator.hardwaredebug.IEmulatorList;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Guid;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Kernel32Util;
import com.sun.jna.platform.win32.SetupApi;
import com.sun.jna.platform.win32.SetupApi2;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Platform;

public class EmulatorList implements IEmulatorList {

	/**
	 * Service names are compared with SPDRP_SERVICE: E1, J-Link and WinUSB must match exactly,
	 * while E2 and usbccgp are compared ignoring case.
	 */
	static final String SERVICE_E1="E1USB";
	static final String SERVICE_E2="E2USB";
	static final String SERVICE_IECUBE_RL78 = "IEQBK0R";
	static final String SERVICE_RSKUART="RENESASELUSBDV";
	static final String SERVICE_JLINK = "jlink";
	private static final String SERVICE_USB_COMPOSITE_DEVICE = "usbccgp";
	private static final String SERVICE_WINUSB = "WinUSB";
	private static final String DEVICEDESC_JLINK_WINUSB = "J-Link Device (WinUSB)";
	
	/**
	 * An exception escaping either scan is logged and whatever was collected so far is returned,
	 * so the array is never null; if it escapes the USB scan, the serial port scan is skipped.
	 */
	public IEmulatorInfo[] getEmulatorList() {
		ArrayList<IEmulatorInfo> found = new ArrayList<IEmulatorInfo>();
		try {
			SetupApi2 sApi = SetupApi2.INSTANCE2;
			loadUsbDevices(sApi, found);
			loadSerialPorts(sApi, found);
		} catch (Exception ex) {
			Activator.logError(ex.getMessage());
		}
		
		return  found.toArray( new IEmulatorInfo[found.size()] );
	}

	/**
	 * The same index i drives SetupDiEnumDeviceInfo and SetupDiEnumDeviceInterfaces, so a device's
	 * path is the interface at its position in the set. Composite parents are only collected here,
	 * and their children are scanned after the loop, once every parent is known.
	 */
	private void loadUsbDevices(SetupApi2 sApi, List<IEmulatorInfo> found) {
		Guid.GUID.ByReference usbClassGuiId = new Guid.GUID.ByReference(SetupApi2.GUID_DEVINTERFACE_USB_DEVICE);
		// 18 = DIGCF_PRESENT | DIGCF_DEVICEINTERFACE
		WinNT.HANDLE hDevSet = sApi.SetupDiGetClassDevs(usbClassGuiId, null, null, 18);
		if (hDevSet != WinBase.INVALID_HANDLE_VALUE) {
			try {
				// composite devices appear as a "usbccgp" parent and its children,
				// so both the parent and the children have to be checked in order to find the serial;
				// this map stores the parents' instance id and device path, needed for the children
				Map<String, String> compositeUsbDevices = new HashMap<>();
				
				SetupApi.SP_DEVINFO_DATA.ByReference lastDev = new SetupApi.SP_DEVINFO_DATA.ByReference();
				for (int i = 0; sApi.SetupDiEnumDeviceInfo(hDevSet, i, lastDev); i++) {
					// property 0 = SPDRP_DEVICEDESC, 4 = SPDRP_SERVICE
					String deviceDesc = getDeviceRegPropertyString(hDevSet, lastDev, 0);
					String deviceSrv = getDeviceRegPropertyString(hDevSet, lastDev, 4);
					// check for the serial
					SetupApi2.SP_DEVICE_INTERFACE_DATA2.ByReference iData = new SetupApi2.SP_DEVICE_INTERFACE_DATA2.ByReference();
					// SetupAPI requires cbSize to hold the structure size, and write() copies it
					// to native memory before the call reads it.
					iData.cbSize = iData.size();
					iData.write();
					boolean secSucess = sApi.SetupDiEnumDeviceInterfaces(hDevSet, null, usbClassGuiId, i, iData);
					if (secSucess) {
						String devPath = getDeviceIntPathString(hDevSet, iData, lastDev);
						IEmulatorInfo foundEmul = null;
						// parse the seial number if it is E1/E2...
						if (!SERVICE_USB_COMPOSITE_DEVICE.equalsIgnoreCase(deviceSrv)) {
							foundEmul = createEmulator(deviceSrv, deviceDesc, devPath);
						} else {
							String deviceInstanceId = getDeviceInstanceId(hDevSet, lastDev);
							// Blank or missing ids are skipped, so the map only holds keys that a
							// child's parent id can match.
							if (deviceInstanceId != null && !deviceInstanceId.isBlank()) {
								compositeUsbDevices.put(deviceInstanceId, devPath);
							}
						}

						if (foundEmul != null) {
							found.add(foundEmul);
						}
					}
				}

				if (!compositeUsbDevices.isEmpty()) {
					loadCompositeUsbDevices(compositeUsbDevices, sApi, found);
				}

			} catch (Exception ex) {
				Activator.logError(ex.getMessage());
			} finally {
				sApi.SetupDiDestroyDeviceInfoList(hDevSet);
			}
		}	
	}

	/**
	 * Children are searched in two setup classes, the standard USB device class and the generic
	 * USB class held in GUID_DEVCLASS_USB_GENERIC_DEVICE; each pass adds its own matches to found.
	 */
	private void loadCompositeUsbDevices(Map<String, String> compositeUsbDevices, SetupApi2 sApi,
			List<IEmulatorInfo> found) {
		loadCompositeUsbDevices(compositeUsbDevices, sApi, SetupApi2.GUID_DEVCLASS_USB_DEVICE, found);
		loadCompositeUsbDevices(compositeUsbDevices, sApi, GUID_DEVCLASS_USB_GENERIC_DEVICE, found);
	}

	private void loadCompositeUsbDevices(Map<String, String> compositeUsbDevices, SetupApi2 sApi, Guid.GUID deviceClassGUID,
			List<IEmulatorInfo> found) {
		Guid.GUID.ByReference usbClassGuiId = new Guid.GUID.ByReference(deviceClassGUID);
		// 2 = DIGCF_PRESENT
		WinNT.HANDLE hDevSet = sApi.SetupDiGetClassDevs(usbClassGuiId, null, null, 2);
		if (hDevSet != WinBase.INVALID_HANDLE_VALUE) {
			try {
				SetupApi.SP_DEVINFO_DATA.ByReference lastDev = new SetupApi.SP_DEVINFO_DATA.ByReference();
				for (int i = 0; sApi.SetupDiEnumDeviceInfo(hDevSet, i, lastDev); i++) {
					String parentDeviceId = getParentDeviceId(hDevSet, lastDev);
					if (parentDeviceId != null && compositeUsbDevices.containsKey(parentDeviceId)) {
						String deviceDesc = getDeviceRegPropertyString(hDevSet, lastDev, 0);
						String deviceSrv = getDeviceRegPropertyString(hDevSet, lastDev, 4);
						// The child's own service and description choose the parser, but the
						// serial is taken from the parent's interface path; e.g. a jlink child
						// under a usbccgp parent is parsed against that parent's path.
						IEmulatorInfo foundEmul = createEmulator(deviceSrv, deviceDesc, compositeUsbDevices.get(parentDeviceId));
						if (foundEmul != null) {
							found.add(foundEmul);
						}
					}
				}
			} catch (Exception ex) {
				Platform.getLog(getClass()).error("Error loading composite USB devices", ex);
			} finally {
				sApi.SetupDiDestroyDeviceInfoList(hDevSet);
			}
		}
	}
	
	/**
	 * Chooses the parser by service name and pulls the serial out of the interface path; it
	 * returns null when the service is not recognised or the path lacks the expected segment.
	 */
	private IEmulatorInfo createEmulator(String deviceService, String deviceDescription, String devicePath) {
		IEmulatorInfo emulator = null;
		if (SERVICE_E1.equals(deviceService)) {
			// Format of the device string is:
			// "e1:_[0-9a-zA-Z]*" or "e20:_[0-9a-zA-Z]*"
			Pattern patt = Pattern.compile("(?:#)((e1|e20):_([^#]*))(?:#)");
			Matcher mat = patt.matcher(devicePath);			
			if(mat.find()) {
				emulator = E1E20Emulator.parseSerial(mat.group(1), deviceDescription);
			}
		} else if (SERVICE_JLINK.equals(deviceService) || 
				(SERVICE_WINUSB.equals(deviceService) && DEVICEDESC_JLINK_WINUSB.equals(deviceDescription))) {
			//jlink device
			Pattern patt = Pattern.compile("(?:&)(?:pid_)(\\d{4}+)(?:#)([^#]*)(?:#)");
			Matcher mat = patt.matcher(devicePath);			
			if(mat.find()) {
				String emulSerial = mat.group(2);
			    if ("123456".equals(emulSerial)) {
			    	//use the last digit of the pid instead
			    	int usbId = Integer.parseInt(mat.group(1).subSequence(3, 4).toString());
					emulSerial = Integer.toString(usbId-1);
				} else {
					//remove leading zeros in serial number
					emulSerial = emulSerial.replaceAll("^0+", "");
				}
				emulator = new JLinkEmulator(emulSerial, deviceDescription);
			}
		} else if (SERVICE_E2.equalsIgnoreCase(deviceService)) {			
			// Format of the device string is:
			// "e2:_[0-9a-zA-Z]*" or "e2l:_[0-9a-zA-Z]*", the '_' being optional
			Pattern patt = Pattern.compile("(?:#)((e2|e2l):_?([^#]*))(?:#)");
			Matcher mat = patt.matcher(devicePath);			
			if(mat.find()) {				
				emulator = E2Emulator.parseSerial(mat.group(1), deviceDescription);
			}
		}
		return emulator;
	}
	
	/**
	 * Checks every present COM port interface; a missing friendly name comes back as "", which
	 * parseDisplayName rejects.
	 */
	private void loadSerialPorts(SetupApi2 sApi, List<IEmulatorInfo> found) {
		Guid.GUID.ByReference usbClassGuiId = new Guid.GUID.ByReference(SetupApi2.GUID_DEVINTERFACE_COMPORT);
		// 18 = DIGCF_PRESENT | DIGCF_DEVICEINTERFACE
		WinNT.HANDLE hDevSet = sApi.SetupDiGetClassDevs(usbClassGuiId, null, null, 18);
		if (hDevSet != WinBase.INVALID_HANDLE_VALUE) {
			try {
				SetupApi.SP_DEVINFO_DATA.ByReference lastDev = new SetupApi.SP_DEVINFO_DATA.ByReference();
				for (int i = 0; sApi.SetupDiEnumDeviceInfo(hDevSet, i, lastDev); i++) {
					getDeviceRegPropertyString(hDevSet, lastDev, 4);
					// property 12 = SPDRP_FRIENDLYNAME
					String friendlyName = getDeviceRegPropertyString(hDevSet, lastDev, 12);
					
					IEmulatorInfo foundEmul = null;
					foundEmul = SerialEmulator.parseDisplayName(friendlyName);

					if (foundEmul != null) {
						found.add(foundEmul);
					}
				}
			} catch (Exception ex) {
				Activator.logError(ex.getMessage());
			} finally {
				sApi.SetupDiDestroyDeviceInfoList(hDevSet);
			}
		}	
	}

	/**
	 * Runs a full scan on each call and keeps entries whose type equals the argument
	 * case-sensitively, e.g. "E2LITE" or "SEGGERJLINK".
	 */
	public IEmulatorInfo[] getEmulatorList(String type) {
		ArrayList<IEmulatorInfo> matches = new ArrayList<IEmulatorInfo>();
		IEmulatorInfo[] all = getEmulatorList();
		for (IEmulatorInfo emu : all) {
			if (emu.getType().equals(type)) {
				matches.add(emu);
			}
		}
		return  matches.toArray( new IEmulatorInfo[matches.size()] );
	}
	
	private static final Guid.GUID GUID_DEVCLASS_USB_GENERIC_DEVICE = new Guid.GUID("{88bae032-5a81-49f0-bc3d-a4ff138216d6}");

	/**
	 * Asks for the size with a null buffer, then reads into a buffer twice that size. Only
	 * REG_NONE, REG_SZ and REG_EXPAND_SZ values are decoded as UTF-16; any other type or any
	 * failure leaves the result as "", never null.
	 */
	private static String getDeviceRegPropertyString(WinNT.HANDLE hDevSet, SetupApi.SP_DEVINFO_DATA.ByReference dev, int property) {
		String toReturn = "";
		SetupApi2 sApi = SetupApi2.INSTANCE2;
		IntByReference dataType = new IntByReference(0);
		IntByReference requiredSize = new IntByReference();
		boolean sucess = sApi.SetupDiGetDeviceRegistryProperty(hDevSet, dev, property,
				dataType, null, 0, requiredSize);
		// The first call is expected to fail and report a size; when it reports none, nothing is
		// read and the result stays "".
		if (!sucess & requiredSize.getValue() > 0) {
			// memory should be allocated with a byte count so increase twice where necessary
			Memory ptr = new Memory(requiredSize.getValue() * 2);
			sucess = sApi.SetupDiGetDeviceRegistryProperty(hDevSet, dev, property,
					dataType, ptr, requiredSize.getValue() * 2, requiredSize);
			if (sucess) {
				switch (dataType.getValue()) {
				case WinNT.REG_NONE:
				case WinNT.REG_SZ:
				case WinNT.REG_EXPAND_SZ:
					toReturn = ptr.getWideString(0);
					break;
				}
			} else {
				Activator.logError(lastErrorString());
			}
		} else {
			// should never get here
			// only required required size could have changed the sucess flag
			if (sucess) {
				Activator.logError("First call to SetupDiGetDeviceRegistryProperty() suceeded");
			} else {
				Activator.logError("Call to SetupDiGetDeviceRegistryProperty() returned no data");
			}
		}

		return toReturn;
	}

	/**
	 * The first call reports the detail size, and the second fills a structure of that size and
	 * also fills devInfo. trim() drops the trailing NUL characters left in the fixed DevicePath
	 * array; any failure gives "".
	 */
	private static String getDeviceIntPathString(WinNT.HANDLE hDevSet, SetupApi2.SP_DEVICE_INTERFACE_DATA2.ByReference dev,
			SetupApi.SP_DEVINFO_DATA.ByReference devInfo) {
		String toReturn = "";
		SetupApi2 sApi = SetupApi2.INSTANCE2;
		IntByReference requiredSize = new IntByReference(0);
		boolean sucess = sApi.SetupDiGetDeviceInterfaceDetail(hDevSet, dev, null, 0, requiredSize, null);
		if (!sucess & requiredSize.getValue() > 0) {
			SetupApi2.SP_DEVICE_INTERFACE_DETAIL_DATA detail = new SetupApi2.SP_DEVICE_INTERFACE_DETAIL_DATA(requiredSize.getValue());
			sucess = sApi.SetupDiGetDeviceInterfaceDetail(hDevSet, dev, detail.getPointer(), detail.size(), null,
					devInfo);
			if (sucess) {
				detail.read();
				toReturn = new String(detail.DevicePath).trim();
			} else {
				Activator.logError(lastErrorString());
			}

		}
		return toReturn;
	}
	
	/**
	 * Uses the same size-then-read steps with two bytes per reported character, but returns null
	 * rather than "" on failure, which is the case loadUsbDevices checks for.
	 */
	private String getDeviceInstanceId(WinNT.HANDLE hDevSet, SetupApi.SP_DEVINFO_DATA.ByReference dev) {
		SetupApi2 sApi = SetupApi2.INSTANCE2;
		// ~ If the buffer specified by DeviceInstanceId and DeviceInstanceIdSize is
		// large enough to
		// ~ hold the entire identifier, the string is copied to the buffer.
		// ~ Otherwise, the buffer is left unchanged, and the function with return an
		// error
		// ~ with Last Error set to ERROR_INSUFFICIENT_BUFFER.
		IntByReference requiredSize = new IntByReference();
		boolean sucess = sApi.SetupDiGetDeviceInstanceId(hDevSet, dev, null, 0, requiredSize);

		if (!sucess & requiredSize.getValue() > 0) {
			Pointer deviceInstanceId = new Memory(requiredSize.getValue() * 2L);
			sucess = sApi.SetupDiGetDeviceInstanceId(hDevSet, dev, deviceInstanceId, requiredSize.getValue() * 2,
					requiredSize);
			if (sucess) {
				return deviceInstanceId.getWideString(0);
			} else {
				Platform.getLog(getClass()).error(lastErrorString());
			}
		} else {
			// should never get here
			// only required required size could have changed the success flag
			if (sucess) {
				Platform.getLog(getClass()).error("First call to SetupDiGetDeviceInstanceId() succeeded");
			} else {
				Platform.getLog(getClass()).error("Call to SetupDiGetDeviceInstanceId() returned no data");
			}
		}
		return null;
	}

	/**
	 * Reads the parent device's instance id property and returns it only when its type is
	 * DEVPROP_TYPE_STRING; in every other case it returns null, which callers treat as having no
	 * known parent.
	 */
	private String getParentDeviceId(WinNT.HANDLE hDevSet, SetupApi.SP_DEVINFO_DATA.ByReference dev) {
		SetupApi2 sApi = SetupApi2.INSTANCE2;

		IntByReference dataType = new IntByReference();
		IntByReference requiredSize = new IntByReference();
		// property id 8 of the device parent key
		SetupApi2.DEVPROPKEY.ByReference devpkeyDeviceParent = new SetupApi2.DEVPROPKEY.ByReference(SetupApi2.GUID_DEVPKEY_DEVICE_PARENT,
				8L);
		boolean success = sApi.SetupDiGetDeviceProperty(hDevSet, dev, devpkeyDeviceParent, dataType, null, 0,
				requiredSize, 0);
		if (!success & requiredSize.getValue() > 0) {
			Pointer parentDeviceId = new Memory(requiredSize.getValue() * 2L);
			success = sApi.SetupDiGetDeviceProperty(hDevSet, dev, devpkeyDeviceParent, dataType, parentDeviceId,
					requiredSize.getValue() * 2, requiredSize, 0);
			if (success) {
				// 18 = DEVPROP_TYPE_STRING
				if (dataType.getValue() == 18) {
					return parentDeviceId.getWideString(0);
				}
			} else {
				Platform.getLog(getClass()).error(lastErrorString());
			}
		} else {
			// should never get here
			// only required required size could have changed the success flag
			if (success) {
				Platform.getLog(getClass()).error("First call to SetupDiGetDeviceProperty() succeeded");
			} else {
				Platform.getLog(getClass()).error("Call to SetupDiGetDeviceProperty() returned no data");
			}
		}
		
		return null;
	}
	
	
	/*
	 * Wrapper around Kernel32's GetLastError().
	 */
	private static int getLastError() {
		return Kernel32.INSTANCE.GetLastError();
	}

	/*
	 * Builds a description of the last error; any exception while doing so is
	 * caught and a default message is returned.
	 */
	private static String lastErrorString() {
		String errorString = "Unable to retrieve error message";
		try {
			int lastError = getLastError();
			errorString = String.format("ERROR %d: %s", lastError,
					Kernel32Util.formatMessageFromLastErrorCode(lastError));
		} catch (Exception ex) {
			// ignore
		}
		return errorString;
	}
	
}
