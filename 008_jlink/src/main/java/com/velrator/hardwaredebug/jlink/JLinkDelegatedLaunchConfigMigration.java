/*
 * Brings older launch configurations up to the current attribute layout. isCandidate flags any
 * configuration whose stored migration version is not current. migrate copies every attribute
 * under the old e1 prefix to the ATTRIBUTE_PREFIX namespace, keeps the originals, then stamps the
 * current version and saves. Once that save succeeds, isCandidate returns false for the
 * configuration.
 */
package com.velrator.hardwaredebug.jlink;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationMigrationDelegate;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class JLinkDelegatedLaunchConfigMigration implements ILaunchConfigurationMigrationDelegate {

	@Override
	public boolean isCandidate(ILaunchConfiguration candidate) throws CoreException {
		int storedVersion = candidate.getAttribute(JLinkDebugConstants.ATTR_JLINK_MIGRATION_VERSION,
				JLinkDebugConstants.ATTR_MIGRATION_DEFAULT_VERSION);
		if (storedVersion != JLinkDebugConstants.ATTR_MIGRATION_CURRENT_VERSION) {
			return true;
		}
		return false;
	}

	@Override
	public void migrate(ILaunchConfiguration candidate) throws CoreException {
		ILaunchConfigurationWorkingCopy wcCandidate = candidate.getWorkingCopy();
		Map<String, Object> currentAttributes = wcCandidate.getAttributes();
		Map<String, Object> migratedAttributes = new HashMap<>();
		for (Map.Entry<String, Object> entry : currentAttributes.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();

			if (key.startsWith("com.velrator.hardwaredebug.e1")) { //$NON-NLS-1$
				// String.replace substitutes every occurrence, so
				// "com.velrator.hardwaredebug.e1.hw_break" becomes
				// "com.velrator.hardwaredebug.rx.jlink.hw_break"; the put below also keeps the
				// original key.
				String attribId = key.replace("com.velrator.hardwaredebug.e1", JLinkDebugConstants.ATTRIBUTE_PREFIX);
				migratedAttributes.put(attribId, value);
			}
			migratedAttributes.put(key, value);
		}
		// setAttributes replaces the whole attribute map, which is why every existing key is
		// copied into migratedAttributes first.
		wcCandidate.setAttributes(migratedAttributes);
		wcCandidate.setAttribute(JLinkDebugConstants.ATTR_JLINK_MIGRATION_VERSION,
				JLinkDebugConstants.ATTR_MIGRATION_CURRENT_VERSION);
		wcCandidate.doSave();
	}
}
