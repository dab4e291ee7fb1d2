package com.velrator.cdt.memorymap.manager;

import com.velrator.cdt.memorymap.internal.IMemoryArea;
import com.velrator.cdt.memorymap.internal.IMemoryMap2;
import com.velrator.cdt.memorymap.internal.MemoryAreaType;
import com.velrator.common.utilities.CoreUtilities;
import com.velrator.hardwaredebug.Activator;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;

/**
 * Gives the memory map of a device, read from the file internal/MemoryMap/DEVICE.xml of the
 * support area:
 *
 * <pre>
 * &lt;memoryMap&gt;
 *   &lt;area type="InternalRam" start="0x0" end="0xFFFF" detail="RAM"/&gt;
 * &lt;/memoryMap&gt;
 * </pre>
 *
 * where type is a {@link MemoryAreaType} and end is inclusive.
 */
public final class MemoryMapManager {

	/** Project preference (node com.velrator.cdt.core) naming the project's target device */
	private static final String PROJECT_DEVICE_KEY = "targetDevice"; //$NON-NLS-1$

	private static final MemoryMapManager INSTANCE = new MemoryMapManager();

	/**
	 * A device whose map is missing or unreadable is stored as null. That result is never read
	 * again and is never cleared.
	 */
	private final Map<String, IMemoryMap2> maps = new HashMap<>();

	private MemoryMapManager() {
	}

	public static MemoryMapManager getDefault() {
		return INSTANCE;
	}

	/**
	 * @param deviceName the device
	 * @return its memory map, or null when the support area has none
	 */
	public synchronized IMemoryMap getMapForDevice(String deviceName) {
		// This uses containsKey, not get, so a cached null is not read again.
		if (!maps.containsKey(deviceName)) {
			maps.put(deviceName, readMap(deviceName));
		}
		return maps.get(deviceName);
	}

	/**
	 * @param resource a resource of a project
	 * @return the memory map of the project's target device, or null
	 */
	public IMemoryMap getMapForResource(IResource resource) {
		if (resource.getProject() == null) {
			return null;
		}
		// A project without the targetDevice preference gets no map.
		String device = new ProjectScope(resource.getProject()).getNode("com.velrator.cdt.core").get(PROJECT_DEVICE_KEY, ""); //$NON-NLS-1$ //$NON-NLS-2$
		return device.isEmpty() ? null : getMapForDevice(device);
	}

	private static IMemoryMap2 readMap(String deviceName) {
		// The file name is the device name, for example support/internal/MemoryMap/R5F100LE.xml.
		File file = CoreUtilities.getSupportAreaPath().append("internal").append("MemoryMap").append(deviceName + ".xml").toFile(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (!file.isFile()) {
			return null;
		}
		try (Reader reader = new FileReader(file)) {
			List<IMemoryArea> areas = new ArrayList<>();
			// The start and end attributes must begin with "0x". Their first two characters are
			// dropped unread. A missing attribute throws, and the catch below ends the read.
			for (IMemento area : XMLMemento.createReadRoot(reader).getChildren("area")) { //$NON-NLS-1$
				areas.add(new Area(MemoryAreaType.valueOf(area.getString("type")), //$NON-NLS-1$
						new BigInteger(area.getString("start").substring(2), 16), //$NON-NLS-1$
						new BigInteger(area.getString("end").substring(2), 16), area.getString("detail"))); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Sorting by start address keeps the promised address order whatever order the file
			// lists the areas in.
			areas.sort(Comparator.comparing(IMemoryArea::getStartAddress));
			return new Map2(areas.toArray(new IMemoryArea[0]));
		} catch (IOException | CoreException | RuntimeException e) {
			Activator.log("Cannot read the memory map " + file, e); //$NON-NLS-1$
			return null;
		}
	}

	private record Area(MemoryAreaType getBasicType, BigInteger getStartAddress, BigInteger getEndAddress,
			String getDetailedType) implements IMemoryArea {
		@Override
		public long getSize() {
			// Adding one counts the inclusive end byte.
			return getEndAddress.subtract(getStartAddress).longValue() + 1;
		}
	}

	private record Map2(IMemoryArea[] getInternalAreas) implements IMemoryMap2 {
		@Override
		public IMemoryArea[] getDeviceRamRanges() {
			// Filtering keeps the sorted order of the internal areas.
			return Arrays.stream(getInternalAreas).filter(a -> a.getBasicType() == MemoryAreaType.InternalRam)
					.toArray(IMemoryArea[]::new);
		}
	}
}
