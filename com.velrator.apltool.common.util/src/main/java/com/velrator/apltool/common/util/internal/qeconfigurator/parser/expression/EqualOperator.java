package com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression;

import java.util.Objects;

/**
 * Represents a boolean EQUAL expression. For example: apples = oranges.
 */
public class EqualOperator implements BooleanExpression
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
    public EqualOperator(ValueExpression leftSubExpression, ValueExpression rightSubExpression)
    {
        this.leftSubExpression = leftSubExpression;
        this.rightSubExpression = rightSubExpression;
    }

    @Override
    public boolean isTrue()
    {
        // Both sides must exist, otherwise the result is false; so NotOperator over this is not
        // the same as NotEqualOperator.
        if (this.leftSubExpression.exist() && this.rightSubExpression.exist())
        {
            // The comparison is case-sensitive string equality.
            return Objects.equals(this.leftSubExpression.value(), this.rightSubExpression.value());
        }

        return false;
    }
}
