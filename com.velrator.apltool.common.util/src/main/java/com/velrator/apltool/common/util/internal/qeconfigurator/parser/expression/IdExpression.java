package com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tagstrategy.TagStrategy;

/**
 * Represents a tag ID. For example: name, id, apples.
 */
public class IdExpression implements ValueExpression
{
    /** Tag lookup strategy. */
    private TagStrategy symTbl;

    /** Tag ID. */
    private String id;

    /**
     * Generates an instance.
     *
     * @param tagStrategy
     *            tag lookup strategy.
     */
    public IdExpression(TagStrategy tagStrategy, String id)
    {
        this.symTbl = tagStrategy;
        this.id = id;
    }

    @Override
    public boolean exist()
    {
        // Existence is checked separately from the value, so a tag can exist and still give a null
        // value.
        return this.symTbl.containsTag(this.id);
    }

    @Override
    public String value()
    {
        return this.symTbl.getTagValue(this.id);
    }

    public String getName()
    {
        return this.id;
    }
}
