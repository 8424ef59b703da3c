package com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression;

/**
 * Represents a boolean OR expression.
 */
public class OrOperator implements BooleanExpression
{
    /** Left sub expression. */
    private BooleanExpression leftSubExpression;

    /** Right sub expression. */
    private BooleanExpression rightSubExpression;

    /**
     * Generates an instance.
     *
     * @param leftSubExpression
     *            left sub expression.
     * @param rightSubExpression
     *            right sub expression.
     */
    public OrOperator(BooleanExpression leftSubExpression, BooleanExpression rightSubExpression)
    {
        this.leftSubExpression = leftSubExpression;
        this.rightSubExpression = rightSubExpression;
    }

    @Override
    public boolean isTrue()
    {
        // Short-circuits, so the right side is not evaluated when the left is true.
        if (this.leftSubExpression.isTrue() || this.rightSubExpression.isTrue())
        {
            return true;
        }

        return false;
    }
}
