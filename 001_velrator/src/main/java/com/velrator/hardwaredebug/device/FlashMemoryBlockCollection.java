/*
 * Builds a set of flash block groups from XML and expands them into numbered overwrite areas. Each
 * group has a start address, a block size and a repeat count. createFromXml is the public way to
 * obtain an instance. getOverwriteAreas walks the groups in ascending address order and emits one
 * area per block.
 */
package com.velrator.hardwaredebug.device;

import java.util.ArrayList;
import java.util.TreeMap;

import org.eclipse.ui.IMemento;

public class FlashMemoryBlockCollection
{
    /**
     * Keyed by start address, so groups come out sorted, and a group with a repeated start
     * replaces the earlier one.
     */
    private TreeMap<Long, FlashMemoryBlock> blockMap = new TreeMap<>();

    public static class FlashMemoryBlock
    {
        private long startAddress;
        private int size;
        private int count;

        public FlashMemoryBlock(long startAddress, int size, int count)
        {
            this.startAddress = startAddress;
            this.size = size;
            this.count = count;
        }

        public long getStartAddress()
        {
            return startAddress;
        }

        public int getSize()
        {
            return size;
        }

        public int getCount()
        {
            return count;
        }
    }

    // To limit instantiation to only the static function in this class.
    protected FlashMemoryBlockCollection() { }
    
    protected void addBlock(FlashMemoryBlock block)
    {
        blockMap.put(block.startAddress, block);
    }

    protected FlashMemoryBlock[] getBlocks()
    {
        return blockMap.values().toArray(new FlashMemoryBlock[0]);
    }

    public static FlashMemoryBlockCollection createFromXml(IMemento xml)
    {
        FlashMemoryBlockCollection newCollection = new FlashMemoryBlockCollection();

        for(IMemento block : xml.getChildren("flashMemoryBlock"))
        {
            // startAddress is read as hex text, while length and count are read as integers.
            long startAddress = Long.parseLong(block.getString("startAddress"), 16);
            int blockLength = block.getInteger("length");
            int count = block.getInteger("count");
            newCollection.addBlock(new FlashMemoryBlock(startAddress, blockLength, count));
        }

        return newCollection;
    }

    public FlashMemoryOverwriteArea[] getOverwriteAreas()
    {
        ArrayList<FlashMemoryOverwriteArea> areas = new ArrayList<>();

        int blockNumber = 0;

        for(long address : blockMap.keySet())
        {
            FlashMemoryBlock block = blockMap.get(address);
            
            long startAddress = block.getStartAddress();

            // Example: groups (0x0, 0x1000, 2) and (0x2000, 0x4000, 1) give area 0 at 0x0–0xFFF,
            // area 1 at 0x1000–0x1FFF and area 2 at 0x2000–0x5FFF.
            for(int i = 0; i < block.count; ++i)
            {
                // Areas start with overwrite-without-erase off, and their end addresses are
                // inclusive.
                areas.add(new FlashMemoryOverwriteArea(blockNumber, false, startAddress, startAddress + block.size - 1));
                // Numbering continues across groups instead of restarting for each group.
                blockNumber++;
                startAddress += block.size;
            }
        }

        return areas.toArray(new FlashMemoryOverwriteArea[0]);
    }
}
