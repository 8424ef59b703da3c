package com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tagstrategy.TagDictionary;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tagstrategy.TagStrategy;

import java.util.Iterator;
import java.util.List;

/**
 * Represents a tag reference that is an expression of tag IDs separated by
 * periods. For example: arr.1.id
 */
public class DereferenceValueExpression extends CompositeValueExpression
{
    /** Tag lookup strategy. */
    private TagStrategy symTbl;
    
    /** Return value means to keep to last state */
	private static final String CALL_RETURN = "__keepInTheScope__";

    /**
     * Generates an instance.
     *
     * @param tagStrategy
     *            tag lookup strategy.
     * @param expressions
     *            a list of tag IDs.
     */
    public DereferenceValueExpression(TagStrategy tagStrategy, List<ValueExpression> expressions)
    {
        super(expressions);
        this.symTbl = tagStrategy;
    }

    @Override
    public String value()
    {
        String result = null;
        TagDictionary dic = null;
        Iterator<ValueExpression> it = this.expressions.iterator();
    	String value = null;
        while (it.hasNext())
        {
        	ValueExpression ve = it.next();
        	// A null part ends the walk, and the whole reference is null.
        	value = ve.value();
        	if (value == null)
        	{
        		return null;
        	}
        	// Built-in function
        	if (CALL_RETURN.equals(value) || dic == null)
        	{
        		// The first real value selects the root dictionary, and marker values from
        		// built-in calls are skipped wherever they appear. For example, arr.1.id uses arr
        		// as the root, 1 as a sub-dictionary and id as the tag.
        		if (CALL_RETURN.equals(value) == false && dic == null)
        		{
        			// If the root lookup returns null, the next part is tried as the root instead.
        			dic = this.symTbl.getTagDic(value);
        		}
        		continue;
        	}
        	if (it.hasNext())
        	{
        		dic = dic.getTagDic(value);
        		if (dic == null)
        		{
        			return null;
        		}
        	}
        	else
        	{
        		// Only the last part is read as a tag value. A one-part reference such as arr only
        		// sets the dictionary and leaves the result null.
        		result = dic.getTagValue(value);
        	}
        }
        
        // Built-in function with return null; a name that resolves nothing gives null
        if (dic == null && result == null && CALL_RETURN.equals(value))
        {
        	result = CALL_RETURN;
        }
        
        return result;
    }

    @Override
    public boolean exist()
    {
        // This evaluates the whole chain, including any built-in calls it contains.
        if (value() == null)
        {
            return false;
        }
        return true;
    }
}
