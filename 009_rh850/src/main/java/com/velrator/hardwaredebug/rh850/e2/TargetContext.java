package com.velrator.hardwaredebug.rh850.e2;

import java.util.Objects;

/**
 * This class implements target context.
 *
 */
public class TargetContext
{
	/**
	 * The serialized form is "index,select,name", e.g. "2,true,PE1". Fields are split on commas,
	 * so a name that contains a comma cannot be parsed back.
	 */
	private static final String STRING_FORMAT = "%d,%b,%s";//$NON-NLS-1$
	private static final int INDEX_INDEX = 0;
	private static final int INDEX_SELECT = 1;
	private static final int INDEX_NAME = 2;
	private static final int INDEX_NUMBER = 3;

	private int index;
	private boolean isSelect;
	private String contextName;
    
	/**
	 * コンストラクタ。
	 *
	 * @param select (select context or none)
	 * @param name (name of context)
	 */
    public TargetContext(boolean select, String name)
    {
    	isSelect = select;
    	contextName = name;
    }


	/**
	 * コンストラクタ。
	 *
	 * @param index (index number of context)
	 * @param select (select context or none)
	 * @param name (name of context)
	 */
    public TargetContext(int index, boolean select, String name)
    {
    	// The two-argument constructor leaves index at 0.
    	this(select, name);
    	this.index = index;
    }


	/**
	 * コンストラクタ。
	 *
	 * @param context (one of context information)
	 */
    public TargetContext(TargetContext context)
    {
    	// This copies field values. The name String itself is shared, not duplicated.
    	this(context.getIndex(), context.getIsSelect(), context.getContextName());
    }
    
    
	/**
	 * Gets index.
	 *
	 * @return index
	 */
    public int getIndex()
    {
    	return index;
    }

    
	/**
	 * Gets select or none.
	 *
	 * @return select or none
	 */
    public boolean getIsSelect()
    {
    	return isSelect;
    }
    

	/**
	 * Sets select or none.
	 *
	 * @param select or none
	 */
    public void setIsSelect(boolean select)
    {
    	isSelect = select;
    }
    

	/**
	 * Gets context name
	 *
	 * @return context name
	 */
    public String getContextName()
    {
    	return contextName;
    }
    

	/**
	 * Gets hash code of target context
	 *
	 * @return hash code built from index and context name
	 */
    @Override
	public int hashCode() {

		// Only index and name are hashed, which matches equals. Toggling isSelect does not move an
		// instance between hash buckets.
		return Objects.hash(index, contextName);
	}

	
	/**
	 * compare object.
	 *
	 * @param target (target contexts)
	 * @return target is equal or not.
	 */
	@Override
	public boolean equals(Object target)
	{
		if(this == target)
		{
			return true;
		}

		if(target instanceof TargetContext == false)
		{
			return false;
		}

		TargetContext targetContext = (TargetContext)target;

		// Selection state is ignored, so two contexts that differ only in isSelect are equal.
		if(index == targetContext.index && Objects.equals(contextName, targetContext.contextName))
		{
			return true;
		}

		return false;
	}

	
	/**
	 * Gets string representation of the target context
	 *
	 * @return string contexts
	 */
	@Override
	public String toString()
	{
		return String.format(STRING_FORMAT, index, isSelect, contextName);
	}

	
	/**
	 * get list of target contexts.
	 *
	 * @param targetContextListString (list of target contexts (string type))
	 * @return list of target contexts
	 */
	public static TargetContext[] parseArray(String targetContextListString)
	{
		// An empty input gives an empty array. A null input throws.
		if(targetContextListString.isEmpty())
		{
			return new TargetContext[0];
		}

		// Entries are separated by '|', e.g. "0,1,A|1,0,B" gives two contexts. An element can be
		// null when its section is malformed.
		String[] sections = targetContextListString.split("\\|");//$NON-NLS-1$
		TargetContext[] list = new TargetContext[sections.length];
		
		for(int ii = 0; ii < list.length; ++ii)
		{
			list[ii] = parse(sections[ii]);
		}

		return list;
	}

	
	/**
	 * get target context through single string
	 *
	 * @param targetContextString (target contexts (string))
	 * @return target contexts
	 */
	public static TargetContext parse(String targetContextString)
	{
		String[] sections = targetContextString.split(",");//$NON-NLS-1$

		// Any section that does not have exactly three comma-separated fields returns null instead
		// of throwing.
		if(sections.length != INDEX_NUMBER)
		{
			return null;
		}

		int parseIndex = Integer.parseInt(sections[INDEX_INDEX]);
		// The select field is true or false, as written by toString, or an integer, where only 1
		// means selected. Other non-numeric text, including the index field, throws NumberFormatException.
		boolean parseSelect = Boolean.parseBoolean(sections[INDEX_SELECT])
			|| (!"false".equalsIgnoreCase(sections[INDEX_SELECT]) && Integer.parseInt(sections[INDEX_SELECT]) == 1);//$NON-NLS-1$
		String parseName = sections[INDEX_NAME];
		
		return new TargetContext(parseIndex, parseSelect, parseName);
	}
}
