package com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression;

/**
 * Defines an expression interface.
 */
public interface Expression
{
}
