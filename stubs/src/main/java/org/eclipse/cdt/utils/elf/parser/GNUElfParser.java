/*
 * Stand-in for CDT's GNU ELF binary parser (CDT is not served by Maven Central): reads the
 * symbol table of an ELF file with the served jelf library.
 */
package org.eclipse.cdt.utils.elf.parser;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.core.settings.model.ICConfigExtensionReference;
import org.eclipse.core.runtime.IPath;

import net.fornwall.jelf.ElfException;
import net.fornwall.jelf.ElfFile;
import net.fornwall.jelf.ElfSymbol;
import net.fornwall.jelf.ElfSymbolTableSection;

/**
 * Gives the function and data symbols of an ELF program file.
 */
public class GNUElfParser implements IBinaryParser {

	/**
	 * Takes the GNU tools beside the program's GDB; symbols are read without them here.
	 */
	public void setExtensionReference(ICConfigExtensionReference ref) {
		// not needed to read the symbol table
	}

	@Override
	public IBinaryFile getBinary(IPath path) throws IOException {
		try {
			ElfFile elf = ElfFile.from(path.toFile());
			List<ISymbol> symbols = new ArrayList<>();
			ElfSymbolTableSection table = elf.getSymbolTableSection();
			if (table != null) {
				for (ElfSymbol symbol : table.symbols) {
					String name = symbol.getName();
					if (name != null && !name.isEmpty()
							&& (symbol.getType() == ElfSymbol.STT_FUNC || symbol.getType() == ElfSymbol.STT_OBJECT)) {
						symbols.add(new Symbol(name, BigInteger.valueOf(symbol.st_value)));
					}
				}
			}
			ISymbol[] array = symbols.toArray(new ISymbol[0]);
			IBinaryObject binary = () -> array;
			return binary;
		} catch (ElfException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	private record Symbol(String getName, BigInteger getAddress) implements ISymbol {
	}
}
