/*
 * Value object for one flash range with inclusive start and end addresses, an index and a flag to
 * overwrite without erasing. Equality and hashing use only the index and the two addresses. Areas
 * that differ only in the flag are therefore equal and act as the same key in hash-based
 * collections.
 */
package com.velrator.hardwaredebug.device;

import java.util.Objects;

public class FlashMemoryOverwriteArea
{
    private int index;
    private boolean overWriteDoNotErase;
    private long startAddress;
    private long endAddress;

    public FlashMemoryOverwriteArea(boolean overWriteDoNotErase, long startAddress, long endAddress) {
        // The three-argument form always gets index 0.
        this.index = 0;
        this.overWriteDoNotErase = overWriteDoNotErase;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
    }

    public FlashMemoryOverwriteArea(int index, boolean overWriteDoNotErase, long startAddress, long endAddress) {
        this(overWriteDoNotErase, startAddress, endAddress);
        this.index = index;
    }

    public boolean getOverWriteDoNotErase()
    {
        return overWriteDoNotErase;
    }

    public long getStartAddress()
    {
        return startAddress;
    }

    public long getEndAddress()
    {
        return endAddress;
    }

    public int getIndex()
    {
        return index;
    }

    @Override
    public int hashCode()
    {
        // Uses the same fields as equals; the flag is left out of both.
        return Objects.hash(index, startAddress, endAddress);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) // If referencing the same object, its equivalent to self.
            return true;

        // If the passed in object is a different type, or null, it is not equivalent.
        if(!(obj instanceof FlashMemoryOverwriteArea)) {
          return false;
        } else {
            FlashMemoryOverwriteArea other = (FlashMemoryOverwriteArea)obj;
            if(this.index == other.index &&
               this.startAddress == other.startAddress &&
               this.endAddress == other.endAddress)
                return true;
            else
                return false;
        }
    }
}
