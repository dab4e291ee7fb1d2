/*
 * Stand-in (not part of the product): the emulator list of a machine without Windows' setupapi
 * and the probes. It lists the probes named in the system property velrator.emulators, a comma
 * separated list of TYPE:ID, for example
 * -Dvelrator.emulators=E2:e2:_A1B2C3,E1:e1:_B00001,COM:COM3,SEGGERJLINK:50123456
 */
package com.velrator.hardwaredebug.standin;

import com.velrator.hardwaredebug.GenericEmulatorInfo;
import com.velrator.hardwaredebug.IEmulatorInfo;
import com.velrator.hardwaredebug.IEmulatorList;

import java.util.ArrayList;
import java.util.List;

public class StandInEmulatorList implements IEmulatorList {

	public static final String PROPERTY = "velrator.emulators"; //$NON-NLS-1$

	@Override
	public IEmulatorInfo[] getEmulatorList() {
		List<IEmulatorInfo> found = new ArrayList<>();
		for (String probe : System.getProperty(PROPERTY, "").split(",")) { //$NON-NLS-1$ //$NON-NLS-2$
			String[] typeAndId = probe.trim().split(":", 2); //$NON-NLS-1$
			if (typeAndId.length == 2) {
				found.add(new GenericEmulatorInfo(typeAndId[0], typeAndId[1]));
			}
		}
		return found.toArray(new IEmulatorInfo[found.size()]);
	}

	@Override
	public IEmulatorInfo[] getEmulatorList(String type) {
		List<IEmulatorInfo> matches = new ArrayList<>();
		for (IEmulatorInfo emulator : getEmulatorList()) {
			if (emulator.getType().equals(type)) {
				matches.add(emulator);
			}
		}
		return matches.toArray(new IEmulatorInfo[matches.size()]);
	}
}
