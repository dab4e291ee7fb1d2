package com.velrator.hardwaredebug.internal;

import java.text.MessageFormat;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;

/**
 * Utility methods to assist in parsing extension point data.
 */
@NonNullByDefault
public final class ExtensionPointUtils {

    /**
     * Holds only static helpers, so no instances are made.
     */
    private ExtensionPointUtils() {
        // not constructable
    }

    /**
     * Get a required attribute. If the attribute does not exist a {@link CoreException} will be
     * thrown.
     *
     * @param element
     *            The extension registry element.
     * @param name
     *            The name of the attribute.
     * @return The value of the attribute.
     * @throws CoreException
     *             if the attribute does not exist or the registry is invalid.
     */
    public static String getRequiredAttribute(IConfigurationElement element, String name) throws CoreException {
        try {
            // InvalidRegistryObjectException is thrown if the element was removed from the
            // registry, for example when its bundle was uninstalled. It is wrapped so that callers
            // only handle CoreException.
            String value = element.getAttribute(name);
            // Only an absent attribute is an error here; an empty string is returned as a value.
            if (value == null) {
                throw new CoreException(
                        new Status(IStatus.ERROR, "com.velrator.hardwaredebug", MessageFormat.format("Attribute {0} missing from element {1}", name, element.getName()))); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return value;
        } catch (InvalidRegistryObjectException e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.hardwaredebug", MessageFormat.format("Error getting attribute {0}", name), e)); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Get an optional attribute. If the attribute does not exist the default value is returned.
     *
     * @param element
     *            The extension registry element.
     * @param name
     *            The name of the attribute.
     * @param defaultValue
     *            The default value.
     * @return The value of the attribute or the default value.
     * @throws CoreException
     *             if the registry is invalid.
     */
    public static String getDefaultAttribute(IConfigurationElement element, String name, String defaultValue) throws CoreException {
        try {
            String value = element.getAttribute(name);
            if (value == null) {
                return defaultValue;
            }
            return value;
        } catch (InvalidRegistryObjectException e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.hardwaredebug", MessageFormat.format("Error getting attribute {0}", name), e)); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Get an optional attribute. If the attribute does not exist the default value is returned.
     *
     * @param element
     *            The extension registry element.
     * @param name
     *            The name of the attribute.
     * @param defaultValue
     *            The default value.
     * @return The value of the attribute or the default value.
     * @throws CoreException
     *             if the value is not a number or the registry is invalid.
     */
    public static int getDefaultAttribute(IConfigurationElement element, String name, int defaultValue) throws CoreException {
        try {
            String value = element.getAttribute(name);
            if (value == null) {
                return defaultValue;
            }
            // Decimal only, with no trimming. For example "0x10" or " 5" throws a CoreException,
            // and it does not fall back to the default.
            return Integer.parseInt(value);
        } catch (InvalidRegistryObjectException | NumberFormatException e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.hardwaredebug", MessageFormat.format("Error getting attribute {0}", name), e)); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Get an optional attribute. If the attribute does not exist the default value is returned.
     *
     * Note: returns true only if the attribute value is exactly "true"; false otherwise
     *
     * @param element
     *            The extension registry element.
     * @param name
     *            The name of the attribute.
     * @param defaultValue
     *            The default value.
     * @return The value of the attribute or the default value.
     * @throws CoreException
     *             if the registry is invalid.
     */
    public static boolean getDefaultAttribute(IConfigurationElement element, String name, boolean defaultValue) throws CoreException {
        try {
            String value = element.getAttribute(name);
            if (value == null) {
                return defaultValue;
            }
            // The comparison is case sensitive, so "TRUE" or "yes" gives false, not the default
            // value.
            return "true".equals(value); //$NON-NLS-1$
        } catch (InvalidRegistryObjectException e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.hardwaredebug", MessageFormat.format("Error getting attribute {0}", name), e)); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Get an optional attribute. If the attribute does not exist null is returned.
     *
     * @param element
     *            The extension registry element.
     * @param name
     *            The name of the attribute.
     * @return The value of the attribute or null
     * @throws CoreException
     *             if the registry is invalid.
     */
    @Nullable
    public static String getOptionalAttribute(IConfigurationElement element, String name) throws CoreException {
        try {
            // The caller must handle null for a missing attribute. Only registry invalidation
            // throws.
            return element.getAttribute(name);
        } catch (InvalidRegistryObjectException e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.hardwaredebug", MessageFormat.format("Error getting attribute {0}", name), e)); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Get a required path attribute. If the attribute does not exist a {@link CoreException} will
     * be thrown.
     *
     * @param element
     *            The extension registry element.
     * @param name
     *            The name of the attribute.
     * @return The value of the attribute.
     * @throws CoreException
     *             if the attribute does not exist or the registry is invalid.
     */
    public static IPath getRequiredPathAttribute(IConfigurationElement element, String name) throws CoreException {
        String valueString = getRequiredAttribute(element, name);
        // Portable form always uses '/' separators, whatever the host platform. For example
        // "data/devices.xml" has two segments.
        IPath value = Path.fromPortableString(valueString);
        // The null branch guards the @NonNullByDefault contract. A missing attribute has already
        // thrown above.
        if (value == null) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.hardwaredebug", MessageFormat.format("Attribute {0} missing from element {1}", name, element.getName()))); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return value;
    }

    /**
     * Get an optional path attribute. If the attribute does not exist the default empty path is returned.
     *
     * @param element
     *            The extension registry element.
     * @param name
     *            The name of the attribute.
     * @return The value of the attribute or the default.
     * @throws CoreException
     *             if the registry is invalid.
     */
    public static IPath getOptionalPathAttribute(IConfigurationElement element, String name) throws CoreException {
        // A missing attribute becomes "", which parses to an empty path rather than null, so
        // callers can test it with isEmpty().
        String valueString = getDefaultAttribute(element, name, ""); //$NON-NLS-1$
        IPath value = Path.fromPortableString(valueString);
        if (value == null) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.hardwaredebug", MessageFormat.format("Attribute {0} missing from element {1}", name, element.getName()))); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return value;
    }
    /**
     * Get an optional filter attribute.
     * If the attribute does not exist null is returned.
     *
     * @param element
     *            The extension registry element.
     * @param name
     *            The name of the attribute.
     * @return The value of the filter or null.
     * @throws CoreException
     *             if the filter does not parse
     */
    @Nullable
    public static Filter getOptionalFilterAttribute(IConfigurationElement element, String name) throws CoreException {
        String filterString = getOptionalAttribute(element, name);
        // An absent attribute means no filter and is not an error. A value that is present but
        // malformed throws instead.
        if (filterString == null) {
            return null;
        }
        Filter filter = null;
        try {
            // This uses OSGi LDAP filter syntax, for example "(os=win32)". A syntax error is
            // rethrown as CoreException with the attribute name.
            filter = FrameworkUtil.createFilter(filterString);
        } catch (InvalidSyntaxException e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.hardwaredebug", MessageFormat.format("Error parsing filter from attribute {0}", name), e)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (filter == null) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.hardwaredebug", MessageFormat.format("Attribute {0} missing from element {1}", name, element.getName()))); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return filter;
    }

    /**
     * Get the contributing bundle's id
     *
     * @param element
     *            extension point element
     * @return bundle id
     * @throws InvalidRegistryObjectException
     * @throws CoreException
     *             if bundle id cannot be found
     */
    public static String getContributingBundleId(IConfigurationElement element) throws InvalidRegistryObjectException, CoreException {
        // For bundle contributors the contributor name is the bundle symbolic name, which is what
        // Platform.getBundle expects.
        String id = element.getContributor().getName();
        if (id == null) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.hardwaredebug", //$NON-NLS-1$
                    MessageFormat.format("Unable to get bundle name for {0}", element.getName()))); //$NON-NLS-1$
        }
        return id;
    }

    /**
     * Create an executable extension from an extension reference
     *
     * @param element
     *            The extension registry element.
     * @param name
     *            The name of the extension reference attribute.
     * @param type
     *            The expected type of the extension
     * @return Instantiated extension.
     * @throws CoreException
     *             if the extension cannot be instantiated.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createExecutableExtension(IConfigurationElement element, String name, Class<T> type) throws CoreException {
        try {
            // This loads and instantiates the class named by the attribute, and any errors that
            // raises reach the caller as CoreException.
            Object value = element.createExecutableExtension(name);
            if (value == null) {
                throw new CoreException(
                        new Status(IStatus.ERROR, "com.velrator.hardwaredebug", MessageFormat.format("Attribute {0} missing from element {1}", name, element.getName()))); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // The type is checked before the unchecked cast, so a wrong class fails here with a
            // clear message and not later with a ClassCastException.
            if (type.isInstance(value)) {
                return (T) value;
            } else {
                throw new CoreException(
                        new Status(IStatus.ERROR, "com.velrator.hardwaredebug", MessageFormat.format("Attribute {0} is invalid class in element {1}", name, element.getName()))); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } catch (InvalidRegistryObjectException e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.hardwaredebug", MessageFormat.format("Error getting attribute {0}", name), e)); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}
