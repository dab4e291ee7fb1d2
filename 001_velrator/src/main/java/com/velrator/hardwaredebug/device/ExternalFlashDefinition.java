/*
 * Describes one external flash image: a USD file path, a flag to erase the whole flash, a list of
 * memory details (start, size, erase info) and an address span read from the USD file. The
 * definition round-trips through a comma-separated string with getDefinition and setDefinition.
 * getUSDInfoFromFile fills the span by reading the file's MAP section with the nested INI parser.
 * Paths may contain CDT build variables, which resolve only after loadConfigurationFromProject has
 * supplied a configuration; otherwise the raw path is used. Static helpers sort arrays by start
 * address and find overlaps between definitions.
 */
package com.velrator.hardwaredebug.device;

import com.velrator.hardwaredebug.Activator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;

public class ExternalFlashDefinition {

	/**
	 * Build configuration used to resolve variables in the USD path. It is null until
	 * loadConfigurationFromProject sets it, and the copy constructor does not carry it over.
	 */
	private IConfiguration config = null;
	
	public interface IMemoryDetail {
		public long getStartAddress();
		public void setStartAddress(long address);
		public long getSize();
		public void setSize(long size);
		public int getEraseInfo();
		public void setEraseInfo(int eraseInfo);
	}
	
	/**
	 * Orders details by ascending start address. Equal starts compare as 0, and Arrays.sort keeps
	 * such entries in their existing order.
	 */
	public class IMemoryDetailComparator implements Comparator<IMemoryDetail>
	{
	    @Override
	    public int compare(IMemoryDetail c1, IMemoryDetail c2)
	    {
	        if(c1.getStartAddress() > c2.getStartAddress()){
	            return 1;
	        } else if(c1.getStartAddress() < c2.getStartAddress()){
	            return -1;
	        }else{
	            return 0;
	        }
	    }
	}
	
	/**
	 * The comparator is an inner class, so a throwaway outer instance is created only to construct
	 * it. The array is sorted in place.
	 */
	public static void sort(IMemoryDetail[] details)
	{
		ExternalFlashDefinition d = new ExternalFlashDefinition();
		Arrays.sort(details, d.new IMemoryDetailComparator());
	}
	
	public class ExternalFlashDefinitionComparator implements Comparator<ExternalFlashDefinition>
	{
	    @Override
	    public int compare(ExternalFlashDefinition c1, ExternalFlashDefinition c2)
	    {
	        if(c1.getStartAddress() > c2.getStartAddress()){
	            return 1;
	        } else if(c1.getStartAddress() < c2.getStartAddress()){
	            return -1;
	        }else{
	            return 0;
	        }
	    }
	}
	
	/**
	 * Same pattern as the detail sort, but orders definitions by the start address read from their
	 * USD files.
	 */
	public static void sort(ExternalFlashDefinition[] definitions)
	{
		ExternalFlashDefinition d = new ExternalFlashDefinition();
		Arrays.sort(definitions, d.new ExternalFlashDefinitionComparator());
	}
	
	private List<IMemoryDetail> memoryDetails;
	private String filenameUSD;
	/**
	 * Serialized as "1" or "0"; setDefinition reads any other token as false.
	 */
	private boolean eraseFlash;
	/**
	 * Set only by getUSDInfoFromFile, from the first sector address, and reset to 0 by
	 * clearDefinition.
	 */
	private long startAddress;
	/**
	 * Inclusive last byte of the final sector; also set only by getUSDInfoFromFile.
	 */
	private long endAddress;
	
	public class MemoryDetail implements IMemoryDetail
	{
		private long startAddress;
		private long size;
		private int eraseInfo;
		
		/**
		 * A new detail defaults to erase info 1, and setDefinition keeps that value when a
		 * detail's erase token is missing.
		 */
		public MemoryDetail()
		{
			startAddress = 0;
			size = 0;
			eraseInfo = 1;
		}
		
		public MemoryDetail(IMemoryDetail copyThis)
		{
			this.startAddress = copyThis.getStartAddress();
			this.size = copyThis.getSize();
			this.eraseInfo = copyThis.getEraseInfo();
		}
		
		public MemoryDetail(long _start, long _size, int _info)
		{
			startAddress = _start;
			size = _size;
			eraseInfo = _info;
		}
		
		@Override public long getStartAddress() { return startAddress; }
		@Override public void setStartAddress(long address) { startAddress = address; }
		@Override public long getSize() { return size; }
		@Override public void setSize(long size) { this.size = size; }
		@Override public int getEraseInfo() { return eraseInfo; }
		@Override public void setEraseInfo(int eraseInfo) { this.eraseInfo = eraseInfo; }
	}
	
	/**
	 * True when the first or last byte of [start, start+size-1] falls inside some detail, or a
	 * detail starts inside that range. Example: details 0x100 size 0x10 and query 0x0F8 size 0x40
	 * gives true.
	 */
	public boolean isRangeOverlapping(long start, long size)
	{
		// Stops at the first overlapping detail; an empty list gives false.
		for(IMemoryDetail detail : memoryDetails)
		{
			if((start >= detail.getStartAddress() && start < (detail.getStartAddress() + detail.getSize())) ||
					(start + size - 1 >= detail.getStartAddress() && start + size - 1 < (detail.getStartAddress() + detail.getSize())) ||
					(detail.getStartAddress() >= start && detail.getStartAddress() < start + size))
			{
				return true;
			}
		}
		
		return false;
	}
	
	public ExternalFlashDefinition()
	{
		memoryDetails = new ArrayList<IMemoryDetail>();
		filenameUSD = "";
		eraseFlash = false;
		startAddress = 0;
		endAddress = 0;
	}
	
	/**
	 * Returns to the state of the no-argument constructor, but keeps the config and reuses the
	 * existing list object.
	 */
	public void clearDefinition()
	{
		filenameUSD = "";
		eraseFlash = false;
		memoryDetails.clear();
		startAddress = 0;
		endAddress = 0;
	}
	
	/**
	 * Copies each detail into a new MemoryDetail, so edits to the copy's details don't reach the
	 * source; the config is left null.
	 */
	public ExternalFlashDefinition(ExternalFlashDefinition copyThis)
	{
		memoryDetails = new ArrayList<IMemoryDetail>();

		this.startAddress = copyThis.getStartAddress();
		this.endAddress = copyThis.getEndAddress();
		this.eraseFlash = copyThis.getEraseFlash();
		this.filenameUSD = new String(copyThis.getFilenameUSD());
		
		for(IMemoryDetail detail : copyThis.getMemoryDetails())
			memoryDetails.add(new MemoryDetail(detail));
	}
	
	/**
	 * Determines if any address ranges overlap. If they do, return an address inside the overlap.
	 *  Return -1 if no ranges overlap. Only checks definitions that have a USD file.
	 */
	public static long IsMemoryOverlapping(ExternalFlashDefinition[] definitions)
	{
		// Each pair is compared once, because m always starts after n. Example: n spans
		// 0x1000–0x1FFF and m spans 0x1800–0x27FF. The first test fails because 0x1800 > 0x1000,
		// and the second holds because 0x1800 <= 0x1FFF <= 0x27FF, so 0x1FFF is returned.
		for(int n = 0; n < definitions.length; n++)
		{
			if(definitions[n].hasData())
			{
				for(int m = n + 1; m < definitions.length; m++)
				{
					if(definitions[m].hasData())
					{
						if(definitions[m].getStartAddress() <= definitions[n].getStartAddress() && definitions[n].getStartAddress() <= definitions[m].getEndAddress())
							return definitions[n].getStartAddress();
						if(definitions[m].getStartAddress() <= definitions[n].getEndAddress() && definitions[n].getEndAddress() <= definitions[m].getEndAddress())
							return definitions[n].getEndAddress();
						// The first two tests catch n's start or end lying inside m. This one
						// catches m lying strictly inside n, which neither endpoint of n would
						// reveal.
						if(definitions[n].getStartAddress() < definitions[m].getStartAddress() && definitions[m].getEndAddress() < definitions[n].getEndAddress())
							return definitions[m].getStartAddress();
					}
				}
			}
		}
		
		// Also returned for an empty array, or when fewer than two definitions have a USD file.
		return -1;
	}
	
	/**
	 * An empty filename counts as existing. Otherwise the path is resolved through
	 * tryConvertVariablePlaceholder before it is checked on disk.
	 */
	public boolean DoesFileExist()
	{
		boolean doFilesExist = true;
		
		if(!filenameUSD.isEmpty())
		{
			String filePathUSD = tryConvertVariablePlaceholder(filenameUSD);
			File file = new File(filePathUSD);
			if(!file.exists())
				doFilesExist = false;
		}
		
		return doFilesExist;
	}
	
	public String getFilenameUSD() { return filenameUSD; }
	public void setFilenameUSD(String s) { filenameUSD = s; }

	public boolean getEraseFlash() { return eraseFlash; }
	public void setEraseFlash(boolean b) { eraseFlash = b; }

	/**
	 * Returns the live list, so adding to it changes this definition and its serialized form.
	 */
	public List<IMemoryDetail> getMemoryDetails() { return memoryDetails; }
	/**
	 * Stores the caller's list itself, so later changes to that list show up here.
	 */
	public void setMemoryDetails(List<IMemoryDetail> details) { memoryDetails = details; }
	
	public long getStartAddress() { return startAddress; }
	public long getEndAddress() { return endAddress; }
	
	/**
	 * IsMemoryOverlapping skips definitions without a USD filename.
	 */
	public boolean hasData() { return !filenameUSD.isEmpty(); }
	
	public void getUSDInfoFromFile()
	{
		// Reset first, so a missing file leaves the span at 0–0.
		startAddress = 0;
		endAddress = 0;

		String filePathUSD = tryConvertVariablePlaceholder(filenameUSD);
		File usdFile = new File(filePathUSD);
		if(usdFile.isFile())
		{
			INIFileParser iniParser = new INIFileParser();
			// Each getProperty call re-reads the whole file and scans it again for the MAP
			// section.
			String strSectorCount = iniParser.getProperty(filePathUSD,"MAP","MAP_SECTOR_NUM");
			if(strSectorCount != null)
			{
				// A non-numeric count throws NumberFormatException out of this method.
				int iSectorCount = Integer.parseInt(strSectorCount);
				if(iSectorCount > 0)
				{
					String address = iniParser.getProperty(filePathUSD,"MAP","SECTOR_ADDR_0");
					if(address != null)
						startAddress = Long.parseLong(address, 16);
					// Sector addresses and sizes are hex. Example: MAP_SECTOR_NUM=4,
					// SECTOR_ADDR_3=3000 and SECTOR_SIZE_3=1000 give endAddress 0x3000 + 0x1000 -
					// 1 = 0x3FFF.
					address = iniParser.getProperty(filePathUSD,"MAP","SECTOR_ADDR_" + Integer.toString(iSectorCount - 1));
					if(address != null)
						endAddress = Long.parseLong(address, 16);
					String size = iniParser.getProperty(filePathUSD,"MAP","SECTOR_SIZE_" + Integer.toString(iSectorCount - 1));
					// Without a size entry, the end stays at the start address of the last sector.
					if(size != null)
						endAddress = endAddress + Long.parseLong(size, 16) - 1;
				}
			}
		}
	}
	
	// Serializes the definition.
	//  format:  2.1,<filenameUSD>,<eraseFlash>,<count>,<startAddress1>,<size1>,<eraseInfo1>,...,<startAddressN>,<sizeN>,<eraseInfo(n)>
	public String getDefinition()
	{
		// Example: file "a.usd", erase on, and one detail at 0x1000 of size 0x200 with erase info
		// 1 yield "2.1,a.usd,1,1,1000,200,1".
		int eraseInfo = eraseFlash ? 1 : 0;
		
		StringBuilder definition = new StringBuilder("2.1" + "," + filenameUSD + "," + Integer.toString(eraseInfo) + "," +
				Integer.toString(memoryDetails.size()));
		
		for(IMemoryDetail detail : memoryDetails)
		{
			definition.append("," + Long.toHexString(detail.getStartAddress()));
			definition.append("," + Long.toHexString(detail.getSize()));
			definition.append("," + Integer.toString(detail.getEraseInfo()));
		}
			
		return definition.toString();
	}
	
	public void setDefinition(String strDefinition)
	{
		// The definition is cleared first, so an empty string, a different version tag or fewer
		// than four tokens leave it empty.
		clearDefinition();
		
		if(!strDefinition.isEmpty())
		{
			String[] tokens = strDefinition.split(",");
			if(tokens.length > 0 && "2.1".equals(tokens[0]) && tokens.length >= 4)
			{
				filenameUSD = tokens[1];
				eraseFlash = "1".equals(tokens[2]);
				int count = Integer.parseInt(tokens[3]);

				// index starts at the count token, and each detail pre-increments it three times
				// to read start, size and erase info in that order.
				int index = 3;
				for(int i = 0; i < count; i++)
				{
					IMemoryDetail detail = new MemoryDetail();
					// Missing trailing tokens keep the MemoryDetail defaults, but the detail is
					// still added. Example: "2.1,f,0,2,100,10" gives two details: 0x100 of size
					// 0x10 with erase 1, then one with start 0, size 0 and erase 1.
					if(++index < tokens.length)
						detail.setStartAddress(Long.parseLong(tokens[index], 16));
					if(++index < tokens.length)
						detail.setSize(Long.parseLong(tokens[index], 16));
					if(++index < tokens.length)
						detail.setEraseInfo(Integer.parseInt(tokens[index]));
					
					memoryDetails.add(detail);
				}
			}
		}
	}

	/**
	 * Small reader for INI-style files. getTagLines collects the lines of one [section], getvalue
	 * picks a key from those lines, and getProperty chains the two.
	 */
	public class INIFileParser {
	
	/**	
	 * @param filePath Gives path of the file (including filename) as parameter
	 * @param tag String
	 * @return Returns the list of lines under the specific string given
	 */
	public String getTagLines(String filePath,String tag)
	{
		// Normalize the file path.
		filePath = Path.fromOSString(filePath).toOSString();
		
		StringBuilder taglines = new StringBuilder();
			File file = null;
			file = new File(filePath);
			// A missing file returns an empty string, which getvalue turns into null.
			if(file!= null && file.exists()){
				FileReader file_reader = null;
				try {
					file_reader = new FileReader(file);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
			
				BufferedReader buf_reader = new BufferedReader(file_reader);
				String line = null;
				while(true)
				{
					line = null;
					try {
						line = buf_reader.readLine();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if ( line == null )
					{
					    break;
					}
					// The header must match the whole line exactly, so a header line with
					// surrounding spaces or trailing text is not recognized.
					if(("["+tag+"]").equals(line))
					{
						boolean foundNextTag = false;
						while(!foundNextTag)
						{
							// Any line containing a '[' … ']' pair counts as the next section
							// header and ends collection. That header line itself is not kept.
							Pattern pattern = Pattern.compile("\\[[^)]*\\]");
							try {
								line = buf_reader.readLine();
							} catch (IOException e) {
								e.printStackTrace();
							}
							// End of file reached inside the section
							if(line == null)
								break;
							Matcher matcher = pattern.matcher(line);
							foundNextTag = matcher.find();
							
							if(!foundNextTag)
								taglines.append(line+"\n");
						}
						// Only the first matching section is read.
						break;
					}
				}
				try {
					buf_reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return taglines.toString();
			}
		return "";
	}
	
	/**	
	 * @param tagLines Give the multiple lines that you get from getTagLines() 
	 * @param keyToSearch Give the key for whose value you are interested
	 * @return Returns the value corresponding to the key provided.
	 */
	public String getvalue(String tagLines,String keyToSearch)
	{
		if(!tagLines.isEmpty())
		{
			String[] tagLine = tagLines.split("\n");
			for(String string : tagLine)
			{
				// Lines without a value after '=' are skipped. Text after a second '=' is
				// dropped.
				String[] keyValuePair = string.split("=");
				// Example: "SECTOR_ADDR_0=0" yields "0", while "KEY=" splits into one element and
				// is skipped.
				if(keyValuePair.length < 2)
					continue;
				String key = keyValuePair[0];
				String value = keyValuePair[1];
				// Keys are compared case-sensitively and without trimming, so the key "KEY " taken
				// from "KEY = 1" does not match "KEY".
				if(key.equals(keyToSearch))
				{
					// The first matching line wins.
					return value;
				}
				
			}
		}
		
		return null;
	}
	/**	
	 * @param keyToSearch Mention which key you require the value for
	 * @param filePath Gives path of the file (including filename) as parameter
	 * @param tag String to be searched in file
	 * @return Returns the value corresponding to the key you provide
	 */
	public String getProperty(String filePath,String tag,String keyToSearch)
	{
		return getvalue(getTagLines(filePath, tag),keyToSearch);
	}
	}	// class INIFileParser

	public void loadConfigurationFromProject(ILaunchConfiguration configuration)
	{
		try
		{
			IResource[] resources = configuration.getMappedResources();
	    	
	    	// Only the first mapped resource is used, and only when it is a project; otherwise
	    	// config keeps its previous value.
	    	if(resources != null && resources.length > 0 && resources[0] instanceof IProject)
	    	{
	    		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(resources[0]);
	    		// A project without managed build info sets config to null, which turns off
	    		// variable substitution.
	    		config = info != null ? info.getDefaultConfiguration() : null;
	    	}
		}
		catch (CoreException e)
		{
			Activator.log(e.getMessage(), e);
		}
	}
	
	public void loadConfigurationFromProject(IConfiguration config)
	{
		this.config = config;
	}
	
	public IConfiguration getConfigurationFromProject() { return config; }
	
	// Must have already called loadConfigurationFromProject() in order to get accurate result.
	private String tryConvertVariablePlaceholder(String fileName)
	{
		// Without a configuration, no substitution is attempted.
		if(config == null)
			return fileName;
		
		String fileNameSubstituted = fileName;
		
		try
		{
			ICConfigurationDescription cfgDes = ManagedBuildManager.getDescriptionForConfiguration(config);
		
			ICdtVariableManager manager = CCorePlugin.getDefault().getCdtVariableManager();
		
			// Undefined variables are replaced by a single space, so a result that starts with a
			// space means a leading variable did not resolve.
			fileNameSubstituted = manager.resolveValue(fileName, " ", null, cfgDes);
		}
		catch(CoreException e)
		{
			Activator.log(e.getMessage(), e);
		}
		// In that case, and on a null result, the original name is returned. It is also returned
		// after a logged CoreException, since fileNameSubstituted still holds it.
		if(fileNameSubstituted != null && !fileNameSubstituted.startsWith(" "))
			return fileNameSubstituted;
		return fileName;
	}
}
