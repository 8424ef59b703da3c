package com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression;

/**
 * Represents the boolean value of a tag ID existence.
 */
public class ExistExpression implements BooleanExpression
{
    /** Value expression. */
    private ValueExpression value;

    /**
     * Generates an instance.
     *
     * @param value
     *            value expression.
     */
    public ExistExpression(ValueExpression value)
    {
        this.value = value;
    }

    @Override
    public boolean isTrue()
    {
        // The meaning depends on the subtype: literals and strings always exist, while references
        // exist when their lookup succeeds.
        return this.value.exist();
    }
}
