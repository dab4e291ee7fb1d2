/*
 * Stand-in for CDT's binary parser interface (CDT is not served by Maven Central).
 */
package org.eclipse.cdt.core;

import java.io.IOException;
import java.math.BigInteger;

import org.eclipse.core.runtime.IPath;

/**
 * Reads a program file.
 */
public interface IBinaryParser {

	/**
	 * A program file.
	 */
	interface IBinaryFile {
	}

	/**
	 * A program file with symbols.
	 */
	interface IBinaryObject extends IBinaryFile {
		ISymbol[] getSymbols();
	}

	/**
	 * A symbol of a program file.
	 */
	interface ISymbol {
		String getName();

		BigInteger getAddress();
	}

	IBinaryFile getBinary(IPath path) throws IOException;
}
