/*
 * Defines a fixed set of named statement kinds that tree nodes are tagged with, each exposing its
 * label through GetKindName. Instances compare by reference, since equals is not overridden, so a
 * kind built with the public constructor never equals one of these constants, even with the same
 * name.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy;

public class StmtKind {
    /**
     * The parser in this package creates no Unknown statements itself.
     */
    public static final StmtKind Unknown = new StmtKind("Unknown");
    public static final StmtKind IfK = new StmtKind("IfK");
    public static final StmtKind GlobalK = new StmtKind("GlobalK");
    public static final StmtKind LocalK = new StmtKind("LocalK");
    public static final StmtKind InvokeK = new StmtKind("InvokeK");
    public static final StmtKind ModuleK = new StmtKind("ModuleK");
    public static final StmtKind IncludeK = new StmtKind("IncludeK");
    public static final StmtKind ForeachK = new StmtKind("ForeachK");
    public static final StmtKind LiteralK = new StmtKind("LiteralK");
    public static final StmtKind TagReplacementK = new StmtKind("TagReplacementK");
    public static final StmtKind RegorK = new StmtKind("RegorK");
    public static final StmtKind CommonK = new StmtKind("CommonK");
    public static final StmtKind UsercodeK = new StmtKind("UsercodeK");
    public static final StmtKind SubcodeK = new StmtKind("SubcodeK");
    public static final StmtKind StyleK = new StmtKind("StyleK");
    /**
     * ParserStrategy names none of the kinds from here down directly; built-in function statements
     * get their kind from Token.getBuiltInFunctionToken().
     */
    public static final StmtKind RegsetNameK = new StmtKind("RegsetNameK");
    public static final StmtKind RegNameK = new StmtKind("RegNameK");
    public static final StmtKind RegValueK = new StmtKind("RegValueK");
    public static final StmtKind RegDefineK = new StmtKind("RegDefineK");
    public static final StmtKind RegBitsetK = new StmtKind("RegBitsetK");
    public static final StmtKind IntPregBitsetK = new StmtKind("IntPregBitsetK");
    public static final StmtKind ModuleFunctionK = new StmtKind("ModuleFunctionK");
    /**
     * Stored only for display, and never used when comparing kinds.
     */
    private String kindName;

    public StmtKind(String kindName) {
        this.kindName = kindName;
    }

    /**
     * Returns the label given at construction; for example, IfK.GetKindName() returns "IfK".
     */
    public String GetKindName() {
        return this.kindName;
    }
    
}
