/*
 * Holds a shared key prefix string for RL78 simulator launch attributes.
 */
package com.velrator.hardwaredebug.rl78.sim;

public class SimDebugConstants {
	public static final String ATTRIBUTE_PREFIX = "com.velrator.hardwaredebug.rl78.sim";
}
