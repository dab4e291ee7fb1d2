/*
 * Holds a list of register entries (address, size, value) and converts it to and from one
 * comma-separated string. getDefinition writes "2.1", then the entry count, then three fields per
 * entry: address and value in lowercase hex and size in decimal, each followed by a comma. For
 * example, one entry at 0x1000 with size 4 and value 255 gives "2.1,1,1000,4,ff,". setDefinition
 * clears the list and reads that layout back, so such a string round-trips, and sort orders an
 * array of entries by address.
 */
package com.velrator.hardwaredebug.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class IORegisterSettings
{
	public interface IRegisterDetail
	{
		/**
		 * @return the address
		 */
		public long getAddress();

		/**
		 * @param address
		 *            the address to set
		 */
		public void setAddress(long address);

		/**
		 * @return the size
		 */
		public int getSize();

		/**
		 * @param size
		 *            the size to set
		 */
		public void setSize(int size);

		/**
		 * @return the value
		 */
		public long getValue();

		public void setValue(long val);

		public String getDefinition();

	};

	/**
	 * Comparing with > and < avoids the overflow a subtraction could hit. Addresses compare as
	 * signed longs, so a value parsed from hex above 7fffffffffffffff sorts before small
	 * addresses.
	 */
	public class IRegisterDetailComparator implements Comparator<IRegisterDetail>
	{
		@Override
		public int compare(IRegisterDetail c1, IRegisterDetail c2)
		{
			if (c1.getAddress() > c2.getAddress())
			{
				return +1;
			}
			else if (c1.getAddress() < c2.getAddress())
			{
				return -1;
			}
			return 0;
		}
	}

	/**
	 * The comparator is an inner class needing an outer instance, hence the throwaway object.
	 * Arrays.sort on objects is stable and sorts in place, so entries with equal addresses keep
	 * their order.
	 */
	public static void sort(IORegisterSettings.IRegisterDetail[] _regDetStrn)
	{
		IORegisterSettings d = new IORegisterSettings();

		Arrays.sort(_regDetStrn, d.new IRegisterDetailComparator());
	}

	public class RegisterDetail implements IRegisterDetail
	{
		private long address;
		private int size;
		private long value;

		public RegisterDetail()
		{
			this.address = 0;
			this.size = 0;
			this.value = 0;
		}

		/**
		 * Copies the three fields into a new, independent entry.
		 */
		public RegisterDetail(IRegisterDetail copyThis)
		{
			this.address = copyThis.getAddress();
			this.size = copyThis.getSize();
			this.value = copyThis.getValue();
		}

		public RegisterDetail(long _addr, int _size, long _value)
		{
			this.address = _addr;
			this.size = _size;
			this.value = _value;
		}

		/**
		 * @return the address
		 */
		@Override
		public long getAddress()
		{
			return address;
		}

		/**
		 * @param address
		 *            the address to set
		 */
		@Override
		public void setAddress(long address)
		{
			this.address = address;
		}

		/**
		 * @return the size
		 */
		@Override
		public int getSize()
		{
			return size;
		}

		/**
		 * @param size
		 *            the size to set
		 */
		@Override
		public void setSize(int size)
		{
			this.size = size;
		}

		/**
		 * @return the value
		 */
		@Override
		public long getValue()
		{
			return value;
		}

		@Override
		public void setValue(long value)
		{
			this.value = value;
		}

		@Override
		public String getDefinition()
		{
			StringBuilder definition = new StringBuilder();

			// Long.toHexString prints the unsigned two's-complement form in lowercase without a
			// prefix, which parseUnsignedLong with radix 16 reads back; -1 becomes
			// ffffffffffffffff.
			definition.append(Long.toHexString(this.getAddress()));
			definition.append(",").append(Integer.toString(this.getSize()));
			definition.append(",").append(Long.toHexString(this.getValue()));

			return definition.toString();
		}
	}

	public IORegisterSettings()
	{
	}

	/**
	 * Each source entry is rebuilt as a new RegisterDetail, so later edits to either object's
	 * entries stay separate. The registerDetails initializer runs before this body.
	 */
	public IORegisterSettings(IORegisterSettings copyThis)
	{
		for (IRegisterDetail memDetail : copyThis.getMemoryDetails())
		{
			this.registerDetails.add(new RegisterDetail(memDetail));
		}
	}

	public boolean isAddressUsed(long address)
	{
		for (IRegisterDetail memDetail : this.registerDetails)
		{
			if (address == memDetail.getAddress())
			{
				return true;
			}
		}

		return false;
	}

	public void clear()
	{
		this.registerDetails.clear();
	}

	/**
	 * @return the memoryDetails
	 */
	public List<IRegisterDetail> getMemoryDetails()
	{
		// Returns the live list, so a caller's changes alter this object.
		return registerDetails;
	}

	/**
	 * @param memoryDetails
	 *            the memoryDetails to set
	 */
	public void setMemoryDetails(List<IRegisterDetail> memoryDetails)
	{
		// Stores the given list itself, so clear and setDefinition will also empty the caller's
		// list.
		this.registerDetails = memoryDetails;
	}

	public String getDefinition()
	{
		StringBuilder definition = new StringBuilder();

		/*
		 * Format: Version,NumberOfEntries,...,...,...
		 */
		definition.append("2.1").append(",");
		// setDefinition uses this count to know how many triples to read.
		definition.append(Integer.toString(this.registerDetails.size()))
				.append(",");
		for (IRegisterDetail regDetail : this.registerDetails)
		{
			definition.append(regDetail.getDefinition()).append(",");
		}

		return definition.toString();
	}

	public void setDefinition(String strDefinition)
	{
		/*
		 * Format: Version,NumberOfEntries,...,...,...
		 */
		this.clear();

		// An empty string leaves the list empty; a null string throws at isEmpty.
		if (!strDefinition.isEmpty())
		{
			// split drops trailing empty strings, so the final comma written by getDefinition adds
			// no field.
			String[] strDefinitionArray = strDefinition.split(",");

			// A string with another version prefix or without a count field is ignored, leaving
			// the list empty without error.
			if ((strDefinitionArray.length > 0)
					&& ("2.1".equals(strDefinitionArray[0]))
					&& (strDefinitionArray.length >= 2))
			{
				// A non-numeric count throws NumberFormatException, and by then the list has
				// already been cleared.
				int nNumberOfEntries = Integer
						.parseInt(strDefinitionArray[1]);

				// Starts at the count's index. Entry i then reads fields 2+3i, 3+3i and 4+3i; for
				// "2.1,1,1000,4,ff," that gives address 0x1000, size 4 and value 0xff.
				int nFieldIdx = 1;

				for (int idx = 0; idx < nNumberOfEntries; idx++)
				{
					IRegisterDetail regDetail = new RegisterDetail();

					nFieldIdx++;
					// If the string holds fewer fields than the count promises, the missing fields
					// keep their zero defaults and the entry is still added. For example
					// "2.1,2,10,4" yields (0x10,4,0) and (0,0,0).
					if (nFieldIdx < strDefinitionArray.length)
					{
						regDetail.setAddress(Long.parseUnsignedLong(
								strDefinitionArray[nFieldIdx], 16));
					}

					nFieldIdx++;
					if (nFieldIdx < strDefinitionArray.length)
					{
						regDetail.setSize(Integer
								.parseInt(strDefinitionArray[nFieldIdx]));
					}

					nFieldIdx++;
					if (nFieldIdx < strDefinitionArray.length)
					{
						regDetail.setValue(Long.parseUnsignedLong(
								strDefinitionArray[nFieldIdx], 16));
					}

					this.registerDetails.add(regDetail);
				}
			}
		}
	}

	/**
	 * Declared last but initialized before any constructor body runs, so the copy constructor can
	 * add to it.
	 */
	private List<IRegisterDetail> registerDetails = new ArrayList<IRegisterDetail>();

}
