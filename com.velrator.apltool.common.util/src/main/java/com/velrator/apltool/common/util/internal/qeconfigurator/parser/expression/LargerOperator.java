package com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression;

/**
 * Represents a boolean LARGER expression. For example: apples &gt; oranges.
 */
public class LargerOperator implements BooleanExpression
{
    /** Left sub expression. */
    private ValueExpression leftSubExpression;

    /** Right sub expression. */
    private ValueExpression rightSubExpression;

    /**
     * Generates an instance.
     *
     * @param leftSubExpression
     *            left sub expression.
     * @param rightSubExpression
     *            right sub expression.
     */
    public LargerOperator(ValueExpression leftSubExpression, ValueExpression rightSubExpression)
    {
        this.leftSubExpression = leftSubExpression;
        this.rightSubExpression = rightSubExpression;
    }

    @Override
    public boolean isTrue()
    {
        if (this.leftSubExpression.exist() && this.rightSubExpression.exist())
        {
            // Both values are parsed as decimal ints. Non-numeric or out-of-range text throws
            // NumberFormatException instead of giving false.
            int leftValue = Integer.parseInt(this.leftSubExpression.value());
            int rightValue = Integer.parseInt(this.rightSubExpression.value());

            if (leftValue > rightValue)
            {
                return true;
            }

            return false;
        }

        return false;
    }
}
