package com.velrator.cdt.core.common;

import java.beans.PropertyChangeSupport;

/**
 * A model whose property changes can be observed.
 */
public abstract class ObservableModel {

	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}
}
