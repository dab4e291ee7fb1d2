/*
 * Loads device entries from an XML file under the support area into a map from device name to
 * DeviceData, and answers lookups from that map. The constructor parses each device element, reads
 * its name and series child elements, and stores an entry only when both are present. getInstance
 * creates one shared instance lazily on first use. If the file is missing, or parsing fails before
 * any entry is stored, the map stays empty and every lookup returns null.
 */
package com.velrator.cdt.launch.dsf.deviceinfo;

import com.velrator.common.utilities.CoreUtilities;
import com.velrator.hardwaredebug.Activator;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Deprecated
public class DeviceDataManager {

	private static DeviceDataManager instance = null;

	private HashMap<String, DeviceData> dataMap;

	/**
	 * Synchronized so that concurrent first calls cannot each build an instance and parse the file
	 * again.
	 */
	public static synchronized DeviceDataManager getInstance() {
		if (instance == null) {
			instance = new DeviceDataManager();
		}

		return instance;
	}

	public DeviceData getDataFor(String deviceName) {
		if (!dataMap.containsKey(deviceName)) {
			return null;
		}

		return dataMap.get(deviceName);
	}

	public DeviceDataManager() {
		// Get the file for the device information
		IPath mappingFilePath = CoreUtilities.getSupportAreaPath();
		mappingFilePath = mappingFilePath.addTrailingSeparator().append("internal" + File.separator + "IoFiles"
				+ File.separator + "IoFiles.xml");
		File dataFile = mappingFilePath.toFile();

		dataMap = new HashMap<String, DeviceData>();

		// Without the file, the map is left empty instead of reporting an error.
		if (dataFile.exists()) {
			try {
				DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
				// Do not resolve external entities or DTDs
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
				Document doc = docBuilder.parse(dataFile);
				doc.getDocumentElement().normalize();
				NodeList listOfModule = doc.getDocumentElement().getElementsByTagName("device");

				for (int i = 0; i < listOfModule.getLength(); i++) {
					Node deviceNode = listOfModule.item(i);
					if (deviceNode.getNodeType() == Node.ELEMENT_NODE) {
						String device = null;
						String series = null;

						// A later name or series child replaces an earlier one of the same kind.
						for (int j = 0; j < deviceNode.getChildNodes().getLength(); j++) {
							Node childNode = deviceNode.getChildNodes().item(j);
							if (childNode != null && childNode.getNodeType() == Node.ELEMENT_NODE) {
								if ("name".equalsIgnoreCase(childNode.getNodeName())) {
									device = childNode.getTextContent();
								} else if ("series".equalsIgnoreCase(childNode.getNodeName())) {
									series = childNode.getTextContent();
								}
							}
						}

						// A device with a duplicate name replaces the earlier entry in the map.
						if (device != null && series != null) {
							this.dataMap.put(device, new DeviceData(device, series));
						}
					}
				}
			} catch (Exception e) {
				// Any exception, including an XML parse error, is only logged. Entries stored
				// before the failure stay in the map.
				Activator.logError("Unable to load device infomation file '" + mappingFilePath.toOSString() + "': "
						+ e.getMessage());
			}
		}
	}
}
