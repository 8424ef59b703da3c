package com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression;

import java.util.List;

/**
 * Represents a value expression that contains a list of value expressions.
 */
public abstract class CompositeValueExpression implements ValueExpression
{
    /** Sub value expressions. */
    protected List<ValueExpression> expressions;

    /**
     * Generates an instance.
     *
     * @param expressions
     *            sub value expressions.
     */
    protected CompositeValueExpression(List<ValueExpression> expressions)
    {
        // Keeps the caller's list without copying it, so removeTail and append change that list as
        // well.
        this.expressions = expressions;
    }

    /**
     * Removes the last sub value expression.
     *
     * @return removed value expression.
     */
    public ValueExpression removeTail()
    {
        // Throws on an empty list, because the index becomes -1.
        return this.expressions.remove(this.expressions.size() - 1);
    }

    /**
     * Appends a value expression at the end
     *
     * @param v
	 *            value expression.
     */
    public void append(ValueExpression v)
    {
        this.expressions.add(v);
    }

}
