package com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * For example: "A is the fisrt letter in the Alphabet."
 */
public class StringExpression implements ValueExpression
{
	/** Sub strings to be concatenated. */
    private List<ValueExpression> expressions;

    /**
     * Generates an instance.
     *
     * @param expressions
     *            sub strings to be concatenated.
     */
    public StringExpression(List<ValueExpression> expressions)
    {
    	if (expressions == null)
    	{
    		// A null list is kept as null.
    		this.expressions = null;
    	}
    	else
    	{
    		this.expressions = new ArrayList<ValueExpression>(expressions);
    	}
    }

	@Override
    public boolean exist()
    {
	    // Always true.
	    return true;
    }

	@Override
    public String value()
    {
		StringBuilder result = new StringBuilder();
		Iterator<ValueExpression> it = this.expressions.iterator();
		while (it.hasNext())
		{
			ValueExpression ve = it.next();
			// A null part is appended as the text "null", unlike ConcatValueExpression, which
			// skips null parts.
			result.append(ve.value());
		}
	    return result.toString();
    }
}
