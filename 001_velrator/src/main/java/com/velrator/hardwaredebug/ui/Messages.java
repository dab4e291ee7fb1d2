package com.velrator.hardwaredebug.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the Debugger tab and its dialogs, by key.
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.velrator.hardwaredebug.ui.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * @param key the key of the text
	 * @return the text, or the key between '!' when it has none
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A key with no text shows in the UI as !key!, so a dialog still opens and the gap
			// stays visible.
			return '!' + key + '!';
		}
	}
}
