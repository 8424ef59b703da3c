package com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.StmtKind;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * define token used in template parser
 * 
 */

public class Token
{

	private TokenType type = TokenType.Literal;
	private String value = null;
	/**
	 * These maps are static and mutable; Template adds contributed statements to them, so every
	 * Token sees the same registrations.
	 */
	protected static final Map<String, TokenType> reservedToken = createReservedToken();
	protected static final Map<TokenType, StmtKind> builtInFunctionToken = createBuiltInFunctionToken();

	public Token(TokenType type)
	{
		this.type = type;
	}

	public Token(TokenType type, String value)
	{
		this.type = type;
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	public TokenType getType()
	{
		return type;
	}

	/**
	 * parse string of current token to number
	 * @return {@code -1} if the token is not a number
	 */
	public int getNumber()
	{
		if (type == TokenType.Num)
		{
			return Integer.parseInt(value);
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Revert current token to an identifier.
	 * Token's value will be changed to the reserved word of its type, and return true if this tokenType is a Reserved token, false otherwise
	 * @return true if the token was reverted, false otherwise
	 */
	public boolean revertToId()
	{
		for (Map.Entry<String, TokenType> pair : reservedToken.entrySet())
		{
			if (pair.getValue() == type)
			{
				value = pair.getKey();
				type = TokenType.Id;
				return true;
			}
		}
		return false;
	}

	public static Map<String, TokenType> getReservedToken()
	{
		return reservedToken;
	}

	public static Map<TokenType, StmtKind> getBuiltInFunctionToken()
	{
		return builtInFunctionToken;
	}

	/**
	 * Built-in names map to the shared TokenType constants; contributed statements are added later
	 * by Template.
	 */
	private static Map<String, TokenType> createReservedToken()
	{
		Map<String, TokenType> map = new HashMap<String, TokenType>();
		map.put("global", TokenType.Global);
		map.put("local", TokenType.Local);
		map.put("if", TokenType.If);
		map.put("elseif", TokenType.ElseIf);
		map.put("else", TokenType.Else);
		map.put("include", TokenType.Include);
		map.put("module", TokenType.Module);
		map.put("foreach", TokenType.Foreach);
		map.put("in", TokenType.In);
		map.put("regor", TokenType.Regor);
		map.put("common", TokenType.Common);
		map.put("usercode", TokenType.Usercode);
		map.put("subcode", TokenType.Subcode);
		map.put("style", TokenType.Style);
		
		map.put("regsetname", TokenType.RegsetName);
		map.put("regname", TokenType.RegName);
		map.put("regvalue", TokenType.RegValue);
		map.put("regdefine", TokenType.RegDefine);
		map.put("regbitset", TokenType.RegBitset);
		map.put("intpregbitset", TokenType.IntPregBitset);
		map.put("modulefunction", TokenType.ModuleFunction);
		

		return map;
	}
	
	
	/**
	 * Only register-related and module-function types appear here; other reserved words such as if
	 * or foreach have no statement kind.
	 */
	private static Map<TokenType, StmtKind> createBuiltInFunctionToken()
	{
		Map<TokenType, StmtKind> map = new HashMap<TokenType, StmtKind>();
		map.put(TokenType.RegsetName, StmtKind.RegsetNameK);
		map.put(TokenType.RegName, StmtKind.RegNameK);
		map.put(TokenType.RegValue, StmtKind.RegValueK);
		map.put(TokenType.RegDefine, StmtKind.RegDefineK);
		map.put(TokenType.RegBitset, StmtKind.RegBitsetK);
		map.put(TokenType.IntPregBitset, StmtKind.IntPregBitsetK);
		map.put(TokenType.ModuleFunction, StmtKind.ModuleFunctionK);
		
		return map;
	}

}
