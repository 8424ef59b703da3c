package com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression;

/**
 * Represents a boolean NOT expression.
 */
public class NotOperator implements BooleanExpression
{
    /** Sub expression. */
    private BooleanExpression subExpression;

    /**
     * Generates an instance.
     *
     * @param subExpression
     *            sub expression.
     */
    public NotOperator(BooleanExpression subExpression)
    {
        this.subExpression = subExpression;
    }

    @Override
    public boolean isTrue()
    {
        // Negates the result, including false results that come from missing operands.
        return this.subExpression.isTrue() == false;
    }
}
