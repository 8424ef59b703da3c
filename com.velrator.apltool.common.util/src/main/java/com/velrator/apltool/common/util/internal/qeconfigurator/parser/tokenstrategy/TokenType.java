/*
 * Defines the kinds of token that the template tokenizer and parser pass around, each as a named
 * instance rather than an enum constant. The class does not override equals or hashCode, so types
 * match only by identity. Token relies on this when it compares types with == and keys its maps. A
 * type built at run time with the same name as a constant is still a different type.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy;

/**
 * 
 * TokenType will be parsed from reader.
 * 
 */
public class TokenType
{
	public static final TokenType Error = new TokenType("Error");
	public static final TokenType EOF = new TokenType("EOF");
	/**
	 * Default type of a Token built without another type.
	 */
	public static final TokenType Literal = new TokenType("Literal");
	/**
	 * Token.revertToId turns a reserved-word token into this type and stores the word as its
	 * value.
	 */
	public static final TokenType Id = new TokenType("Id");
	public static final TokenType Slash = new TokenType("Slash");
	public static final TokenType Dot = new TokenType("Dot");
	/**
	 * Token.getNumber parses the value as an int only for this type and returns -1 for any other.
	 */
	public static final TokenType Num = new TokenType("Num");
	public static final TokenType String = new TokenType("String");
	public static final TokenType CompilerTemplatePath = new TokenType("CompilerTemplatePath");

	/**
	 * Token maps the words "global" and "local" to these two.
	 */
	public static final TokenType Global = new TokenType("Global");
	public static final TokenType Local = new TokenType("Local");

	public static final TokenType VariableTag = new TokenType("VariableTag");
	public static final TokenType EndVariableTag = new TokenType("EndVariableTag");

	public static final TokenType Assign = new TokenType("Assign");
	public static final TokenType ConcatAssign = new TokenType("ConcatAssign");
	public static final TokenType Concat = new TokenType("Concat");

	public static final TokenType Equal = new TokenType("Equal");
	public static final TokenType NotEqual = new TokenType("NotEqual");
	public static final TokenType Larger = new TokenType("Larger");
	public static final TokenType Smaller = new TokenType("Smaller");
	public static final TokenType And = new TokenType("And");
	public static final TokenType Or = new TokenType("Or");
	public static final TokenType Not = new TokenType("Not");
	public static final TokenType Exist = new TokenType("Exist");

	public static final TokenType LeftBracket = new TokenType("LeftBracket");
	public static final TokenType RightBracket = new TokenType("RightBracket");
	public static final TokenType LeftParen = new TokenType("LeftParen");
	public static final TokenType RightParen = new TokenType("RightParen");
	public static final TokenType Comma = new TokenType("Comma");

	/**
	 * Token maps "if", "elseif" and "else" to the first three; EndIf has no entry in its
	 * reserved-word map.
	 */
	public static final TokenType If = new TokenType("If");
	public static final TokenType ElseIf = new TokenType("ElseIf");
	public static final TokenType Else = new TokenType("Else");
	public static final TokenType EndIf = new TokenType("EndIf");

	/**
	 * "module" and "include" are reserved words in Token, while EndModule and Invoke are not.
	 */
	public static final TokenType Module = new TokenType("Module");
	public static final TokenType EndModule = new TokenType("EndModule");
	public static final TokenType Invoke = new TokenType("Invoke");
	public static final TokenType Include = new TokenType("Include");

	public static final TokenType EndStatementTag = new TokenType("EndStatementTag");

	/**
	 * "foreach" maps to Foreach and "in" to In.
	 */
	public static final TokenType Foreach = new TokenType("Foreach");
	public static final TokenType EndForeach = new TokenType("EndForeach");

	public static final TokenType EndInvoke = new TokenType("EndInvoke");

	public static final TokenType In = new TokenType("In");

	public static final TokenType Regor = new TokenType("Regor");
	public static final TokenType Common = new TokenType("Common");

	public static final TokenType Usercode = new TokenType("Usercode");
	
	/**
	 * Token maps each of these, and ModuleFunction, both to a lowercase reserved word and to a
	 * StmtKind in its built-in function map.
	 */
	public static final TokenType RegsetName = new TokenType("RegsetName");
	public static final TokenType RegName = new TokenType("RegName");
	public static final TokenType RegValue = new TokenType("RegValue");
	public static final TokenType RegDefine = new TokenType("RegDefine");
	public static final TokenType RegBitset = new TokenType("RegBitset");
	public static final TokenType IntPregBitset = new TokenType("IntPregBitset");
	
	public static final TokenType ModuleFunction = new TokenType("ModuleFunction");

	/**
	 * Reserved as the word "subcode".
	 */
	public static final TokenType Subcode = new TokenType("Subcode");

	/**
	 * "style" maps to Style, and EndStyle has no reserved word.
	 */
	public static final TokenType Style = new TokenType("Style");
	public static final TokenType EndStyle = new TokenType("EndStyle");

	private String typeName;

	public TokenType(String typeName)
	{
		this.typeName = typeName;
	}

	/**
	 * Returns the name given at construction, for example "Num" for Num.
	 */
	public String GetTypeName()
	{
		return typeName;
	}

}
