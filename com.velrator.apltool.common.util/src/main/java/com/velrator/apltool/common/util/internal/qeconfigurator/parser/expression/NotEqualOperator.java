package com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression;

import java.util.Objects;

/**
 * Represents a boolean NOT EQUAL expression. For example: apples &lt;&gt; oranges.
 */
public class NotEqualOperator implements BooleanExpression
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
    public NotEqualOperator(ValueExpression leftSubExpression, ValueExpression rightSubExpression)
    {
        this.leftSubExpression = leftSubExpression;
        this.rightSubExpression = rightSubExpression;
    }

    @Override
    public boolean isTrue()
    {
        // Returns false when either side is missing, so a missing tag is never treated as unequal.
        if (this.leftSubExpression.exist() && this.rightSubExpression.exist())
        {
            return Objects.equals(this.leftSubExpression.value(), this.rightSubExpression.value()) == false;
        }

        return false;
    }
}
