/*
 * Joins the values of its sub-expressions in order, skipping null values, and exists only when
 * every sub-expression exists.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression;

import java.util.List;

/**
 * Represents an expression that concatenates a list of value expressions.
 */
public class ConcatValueExpression extends CompositeValueExpression
{
    /**
     * Generates an instance.
     *
     * @param expressions
     *            sub value expressions.
     */
    public ConcatValueExpression(List<ValueExpression> expressions)
    {
        super(expressions);
    }

    @Override
    public String value()
    {
        String value;
        StringBuilder builderBuffer = new StringBuilder();
        for (ValueExpression valueExpression : this.expressions)
        {
            value = valueExpression.value();
            // Skipping null keeps a missing part from being appended as the text null; for
            // example, values "a", null, "b" give "ab".
            if (value != null)
            {
                builderBuffer.append(value);
            }
        }

        return builderBuffer.toString();
    }

    @Override
    public boolean exist()
    {
        // An empty list has nothing to fail, so it exists and its value is the empty string.
        for (ValueExpression valueExpression : this.expressions)
        {
            if (valueExpression.exist() == false)
            {
                return false;
            }
        }

        return true;
    }
}
