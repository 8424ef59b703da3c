package com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression;

/**
 * Represents a string literal. For example: APPLES.
 */
public class LiteralExpression implements ValueExpression
{
    /** Literal value. */
    private String value;

    /**
     * Generates an instance.
     *
     * @param value
     *            value of the literal.
     */
    public LiteralExpression(String value)
    {
        this.value = value;
    }

    @Override
    public boolean exist()
    {
        // A literal always exists, even when its value is null.
        return true;
    }

    @Override
    public String value()
    {
        return this.value;
    }
}
