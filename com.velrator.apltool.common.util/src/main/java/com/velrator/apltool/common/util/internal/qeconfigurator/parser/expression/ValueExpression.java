package com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression;

/**
 * Defines value expressions for comprehensive template.
 */
public interface ValueExpression extends Expression
{
    /**
     * Checks if this value exists.
     *
     * @return {@code true} if this value exists, {@code false} otherwise.
     */
    public boolean exist();

    /**
     * Gets this value.
     *
     * @return this value.
     */
    public String value();
}
