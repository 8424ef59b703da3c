package com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression;

/**
 * Defines a boolean expression interface.
 */
public interface BooleanExpression extends Expression
{
    /**
     * Gets the boolean evaluation result.
     *
     * @return the boolean evaluation result.
     */
    public boolean isTrue();
}
