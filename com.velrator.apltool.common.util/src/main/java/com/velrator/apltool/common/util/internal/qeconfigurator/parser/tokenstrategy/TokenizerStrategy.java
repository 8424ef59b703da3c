/*
 * Splits template source into tokens one call at a time. Plain text between tags becomes Literal
 * tokens. Text inside tags such as <#...>, <@...>, ${...} and end tags is split into identifiers,
 * keywords, numbers, strings, template paths and operator tokens. getToken drives a char state
 * machine over the shared BufferStrategy, and its helpers set the shared state and
 * currentTokenType fields and move the buffer past what they recognise. initState survives between
 * calls and decides whether the next token starts in literal text, inside a tag or at the end of
 * input, so tokens must be read in order from one instance.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.BufferStrategy;

/**
 * Get the next token in the source file that will be parsed.
 */
public class TokenizerStrategy {
    /**
     * possible status in the buffer.
     */
    private enum StateType {
        /**
         * Literal collects text outside tags, Program reads inside a tag, the In states each
         * collect one multi-char token, and Done ends the current getToken call.
         */
        Literal, Program, InNum, InID, InComment, InString, InCompilerTemplatePath, Done
    }

    private BufferStrategy buffer;
    /**
     * State the next getToken call starts in: helpers set it when a tag opens or closes, and it
     * becomes Done once the end of input is reached, so later calls yield EOF straight away.
     */
    private StateType initState = StateType.Literal;
    /**
     * Set when an Include keyword is read; from then on, a '<' in Program state that opens no tag
     * starts a compiler template path read up to '>'.
     */
    private boolean inInclude = false;
    /**
     * state and currentTokenType are scratch for one getToken call, shared with the helper methods
     * that advance the state machine.
     */
    private StateType state;
    private TokenType currentTokenType;

    /**
     * Construct the lexical analiser.
     *
     * @param buf
     *            the buffer holding the source to tokenize.
     */
    public TokenizerStrategy(final BufferStrategy buf) {
        this.buffer = buf;
    }

    /**
     * Get the line number of the token.
     *
     * @return line number
     */
    public int getLineNo() {
        return this.buffer.getLineNo();
    }

    /**
     * Get the position of the last token in the line.
     *
     * @return position in line
     */
    public int getLinePos() {
        return this.buffer.getLinePos();
    }

    public void reset() {
        this.buffer.reset();
        // Parsing restarts in literal text, which also clears a Done left by an earlier end of
        // input.
        this.initState = StateType.Literal;
    }

    /**
     * Get the next token of the current source.
     *
     * @return a token
     */
    public Token getToken() {
        state = initState;
        StringBuilder tokenString = new StringBuilder();
        // When an earlier call reached the end of input, initState is Done, the loop is skipped
        // and an EOF token with empty text is returned; otherwise the type stays Literal unless a
        // state sets it.
        currentTokenType = state == StateType.Done ? TokenType.EOF
                : TokenType.Literal;
        while (state != StateType.Done) {
            // getChar returns the current char and moves past it, so peekChar(0) is the char after
            // c and prevChar puts c back.
            char c = this.buffer.getChar();
            boolean save = false;
            if (state == StateType.Literal
                    || state == StateType.Program) {
                // XML comments are only recognised in Literal and Program state, so "<!--" inside
                // a string or template path stays part of the text.
                if (isBeginXmlComment(c, buffer)) {
                    // Example: for "<!---->", getChar took '<', nextChar(3) skips "!--", and c
                    // becomes the first '-', which the InComment branch sees followed by "->" and
                    // so closes the comment at once.
                    this.buffer.nextChar(3); // advance to the first char of the comment
                    c = this.buffer.getChar();
                    // Remembering the state lets the comment's end return to literal text or tag
                    // parsing, whichever it interrupted; comment chars are never saved.
                    initState = state;
                    state = StateType.InComment;
                }
            }
            if (state == StateType.Literal) {
                save = getTokenStateLiteral(tokenString, c, save);
            } else if (state == StateType.InComment) {
                if (c == '-') {
                    if (buffer.peekChar(0) == '-' && buffer.peekChar(1) == '>') {
                        // Skips the remaining "->" of the closing marker.
                        this.buffer.nextChar(2);
                        state = initState; // comment finished
                    }
                } else if (c == BufferStrategy.EOF) {
                    // An unclosed comment ends with the input, which the state before it reads.
                    state = initState;
                }
            } else if (state == StateType.Program) {
                save = getTokenStateProgram(c, save);
            } else if (state == StateType.InNum) {
                // Example: "12)" saves '1' and '2', then ')' ends the Num "12"; ')' is stepped
                // back over and becomes RightParen in the next call.
                if (!Character.isDigit(c)) {
                    // The char that ended the number or identifier belongs to the next token, so
                    // the buffer steps back one and the next call reads it again. The end of input
                    // did not move the buffer, so it is not stepped back over.
                    if (c != BufferStrategy.EOF) {
                        this.buffer.prevChar();
                    }
                    state = StateType.Done;
                    currentTokenType = TokenType.Num;
                } else {
                    save = true;
                }
            } else if (state == StateType.InID) {
                // Letters, digits and '_' continue an identifier, so "a_1" is one Id.
                if (!Character.isAlphabetic(c) && !Character.isDigit(c) && c != '_') {
                    if (c != BufferStrategy.EOF) {
                        this.buffer.prevChar();
                    }
                    state = StateType.Done;
                    currentTokenType = TokenType.Id;
                } else {
                    save = true;
                }
            } else if (state == StateType.InString) {
                // The quotes themselves are never saved, so the token text is the string's
                // contents.
                if (c == '"') {
                    state = StateType.Done;
                    currentTokenType = TokenType.String;
                } else if (c == BufferStrategy.EOF) {
                    // An unclosed string ends with the input, which Program state reads as EOF.
                    state = StateType.Program;
                } else {
                    save = true;
                }
            } else if (state == StateType.InCompilerTemplatePath) {
                // Neither the opening '<' nor the closing '>' is part of the path text.
                if (c == '>') {
                    state = StateType.Done;
                    currentTokenType = TokenType.CompilerTemplatePath;
                } else if (c == BufferStrategy.EOF) {
                    state = StateType.Program;
                } else {
                    save = true;
                }
            } else {
                state = StateType.Done;
                currentTokenType = TokenType.Error;
            }
            if (save) {
                tokenString.append(c);
            }
            // A finished identifier is checked against the reserved words; a keyword token carries
            // empty text, while a plain identifier keeps its name.
            if (state == StateType.Done
                    && currentTokenType == TokenType.Id) {
                // if it is a reserved word
                currentTokenType = reservedLookup(tokenString.toString());
                if (currentTokenType != TokenType.Id) {
                    tokenString.setLength(0);
                    if (currentTokenType == TokenType.Include) {
                        inInclude = true;
                    }
                }
            }
        }
        return new Token(currentTokenType, tokenString.toString());
    }

    /**
     * Get the token in the literal status.
     *
     * @param tokenString
     * @param c
     * @param save
     * @return the flag to save the current char or not
     */
    private boolean getTokenStateLiteral(StringBuilder tokenString, char c, boolean save) {
        // c1 is the char after c, used to spot a two-char tag opener such as "<#", "<@" or "${",
        // or the "</" of an end tag.
        char c1 = this.buffer.peekChar(0);
        if (c == BufferStrategy.EOF) {
            state = StateType.Done;
            currentTokenType = TokenType.Literal;
            // End of input: collected text is returned as a final Literal and the next call
            // returns EOF; with nothing collected, the check below moves on to Program state so no
            // empty Literal is returned.
            initState = StateType.Done;
        } else if (isTagStartHashTagOrAtSign(c, c1) || isStartDollarSignAndLeftCurlyBracket(c, c1)
                || isEndTagStartHashTagOrAtSign(c, c1, buffer)) {
            // Stepping back leaves the tag opener for Program state, read in this call when no
            // text came before it, or in the next call otherwise.
            this.buffer.prevChar(); // return the tag start
            if (tokenString.length() == 0) { // no literal before the tag
                state = StateType.Program;
            } else {
                state = StateType.Done;
                currentTokenType = TokenType.Literal;
            }
            initState = StateType.Program;
            // Trailing spaces, tabs and line breaks before a '<' tag are dropped, but kept before
            // a "${" variable. Example: "Hi \n<#if" yields the Literal "Hi", while "Hi ${x}"
            // yields "Hi ".
            if (c != '$' && tokenString.length() > 0) {
                int lastIndex = tokenString.length() - 1;
                int i;
                for (i = lastIndex; i >= 0; i--) {
                    char wp = tokenString.charAt(i);
                    if (wp != ' ' && wp != '\t' && wp != '\n' && wp != '\r') {
                        break;
                    }
                }
                // i ends at -1 when the text was all whitespace, which empties it and lets the
                // check below continue in Program state instead of returning it.
                tokenString.setLength(i + 1);
            }
        } else {
            save = true;
        }
        if (state == StateType.Done && tokenString.length() == 0) {
            state = StateType.Program; // do not save empty token.
        }
        return save;
    }

    /**
     * Get the token in the program status.
     *
     * @param c
     * @param save
     * @return the flag to save the current char or not
     */
    private boolean getTokenStateProgram(char c, boolean save) {
        // Only the first char of a number or identifier is handled here; InNum and InID collect
        // the rest on later iterations.
        if (Character.isDigit(c)) {
            save = true;
            state = StateType.InNum;
        } else if (Character.isAlphabetic(c) || c == '_') {
            save = true;
            state = StateType.InID;
        } else if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
            ; // skip white space
        } else if (c == '<' && buffer.peekChar(0) == '/' && buffer.peekChar(1) == '#') {
            // end tag we are going back to literal
            if (buffer.peekChar(2) == 'i' && buffer.peekChar(3) == 'f' && buffer.peekChar(4) == '>') {
                // nextChar(5) moves past "/#if>", the five chars after the '<' already read; the
                // module, foreach and style cases skip 9, 10 and 8 chars the same way, and all
                // four return to literal text.
                state = StateType.Done;
                currentTokenType = TokenType.EndIf;
                this.buffer.nextChar(5);
                initState = StateType.Literal;
            } else if (isModuleTag(buffer)) {
                state = StateType.Done;
                currentTokenType = TokenType.EndModule;
                this.buffer.nextChar(9);
                initState = StateType.Literal;
            } else if (isForeachTag(buffer)) {
                state = StateType.Done;
                currentTokenType = TokenType.EndForeach;
                this.buffer.nextChar(10);
                initState = StateType.Literal;
            } else if (isStyleTag(buffer)) {
                state = StateType.Done;
                currentTokenType = TokenType.EndStyle;
                this.buffer.nextChar(8);
                initState = StateType.Literal;
            }
        } else if (isEndInvokeTag(c, buffer)) {
            // "</@>" closes an invoke; nextChar(3) skips "/@>" and the next call reads literal
            // text.
            state = StateType.Done;
            currentTokenType = TokenType.EndInvoke;
            this.buffer.nextChar(3);
            initState = StateType.Literal;
        } else if (c == '<' && buffer.peekChar(0) == '#') {
            // No token is produced for "<#": the loop goes on, and the directive name after it
            // becomes an identifier or keyword token in this same call.
            this.buffer.nextChar(); // skip the '#' of a directive tag
        } else if (isBeginInvokeTag(c, buffer)) {
            // The token ends after the '@' of "<@"; initState is still Program, so the next call
            // reads the invoked name.
            this.buffer.nextChar();
            state = StateType.Done;
            currentTokenType = TokenType.Invoke;
        } else if (isBeginVariableTag(c, buffer)) {
            // Consumes the '{' of "${"; the expression is then tokenized in Program state until a
            // '}' returns EndVariableTag.
            this.buffer.nextChar();
            state = StateType.Done;
            currentTokenType = TokenType.VariableTag;
        } else if (c == '"') {
            state = StateType.InString;
        } else if (inInclude && c == '<') {
            state = StateType.InCompilerTemplatePath;
        } else {
            state = StateType.Done;
            // Any other char is a one- or two-char operator or punctuation token.
            currentTokenType = getTokenForStateDone(c);
        }
        return save;
    }

    /**
     * Maps one char, or a pair when a helper consumes the next char, to a token type; an unknown
     * char gives Error.
     */
    private TokenType getTokenForStateDone(char c) {
        TokenType currentToken;
        switch (c) {
            case BufferStrategy.EOF:
                currentToken = TokenType.EOF;
                // With initState Done, every later call returns EOF without reading.
                this.initState = StateType.Done;
                break;
            case '/':
                currentToken = TokenType.Slash;
                break;
            case '&':
                currentToken = analyzeTokenAnd();
                break;
            case '|':
                currentToken = analyzeTokenOr();
                break;
            case '(':
                currentToken = TokenType.LeftParen;
                break;
            case ')':
                currentToken = TokenType.RightParen;
                break;
            case '[':
                currentToken = TokenType.LeftBracket;
                break;
            case ']':
                currentToken = TokenType.RightBracket;
                break;
            case '\\':
                // A backslash escapes a comparison: "\<" is Smaller and "\>" is Larger, since a
                // bare '>' would end the statement tag.
                currentToken = analyzeTokenSmallerOrLarger();
                break;
            case '+':
                currentToken = analyzeTokenConcat();
                break;
            case '=':
                currentToken = analyzeTokenEquals();
                break;
            case '!':
                currentToken = analyzeTokenNot();
                break;
            case '?':
                currentToken = TokenType.Exist;
                break;
            case '>':
                currentToken = TokenType.EndStatementTag;
                this.initState = StateType.Literal; // end statement tag, let's generate tokens
                // for literal
                break;
            case '}':
                currentToken = TokenType.EndVariableTag;
                this.initState = StateType.Literal; // end variable tag, let's generate tokens
                // for literal
                break;
            case ',':
                currentToken = TokenType.Comma;
                break;
            case '.':
                currentToken = TokenType.Dot;
                break;
            default:
                currentToken = TokenType.Error;
                break;
        }
        return currentToken;
    }

    private static boolean isEndInvokeTag(char c, BufferStrategy aBuffer) {
        if (c == '<' && aBuffer.peekChar(0) == '/' && aBuffer.peekChar(1) == '@'
                && aBuffer.peekChar(2) == '>') {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isBeginVariableTag(char c, BufferStrategy aBuffer) {
        if (c == '$' && aBuffer.peekChar(0) == '{') {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isBeginInvokeTag(char c, BufferStrategy aBuffer) {
        if (c == '<' && aBuffer.peekChar(0) == '@') {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isStartDollarSignAndLeftCurlyBracket(char c, char c1) {
        if (c == '$' && c1 == '{') {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isTagStartHashTagOrAtSign(char c, char c1) {
        if (c == '<' && (c1 == '#' || c1 == '@')) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches "</#" or "</@", the start of any end tag, as seen from literal text.
     */
    private static boolean isEndTagStartHashTagOrAtSign(char c, char c1, BufferStrategy aBuffer) {
        if (c == '<' && c1 == '/' && (aBuffer.peekChar(1) == '#' || aBuffer.peekChar(1) == '@')) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isForeachTag(BufferStrategy aBuffer) {
        // Offsets start at 2 because peekChar(0) and peekChar(1) hold the "/#" after '<'; the
        // module and style checks use the same layout.
        char[] foreachTag = { 'f', 'o', 'r', 'e', 'a', 'c', 'h', '>' };
        for (int i = 0; i < foreachTag.length; i++) {
            if (aBuffer.peekChar(i + 2) != foreachTag[i]) {
                return false;
            }
        }
        return true;
    }

    private static boolean isModuleTag(BufferStrategy aBuffer) {
        char[] moduleTag = { 'm', 'o', 'd', 'u', 'l', 'e', '>' };
        for (int i = 0; i < moduleTag.length; i++) {
            if (aBuffer.peekChar(i + 2) != moduleTag[i]) {
                return false;
            }
        }
        return true;
    }

    private static boolean isStyleTag(BufferStrategy aBuffer) {
        char[] styleTag = { 's', 't', 'y', 'l', 'e', '>' };
        for (int i = 0; i < styleTag.length; i++) {
            if (aBuffer.peekChar(i + 2) != styleTag[i]) {
                return false;
            }
        }
        return true;
    }

    private static boolean isBeginXmlComment(char c, BufferStrategy aBuffer) {
        if (c == '<' && aBuffer.peekChar(0) == '!' && aBuffer.peekChar(1) == '-'
                && aBuffer.peekChar(2) == '-') {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only "||" forms Or, consuming the second bar; a single '|' is Error.
     */
    private TokenType analyzeTokenOr() {
        TokenType currentToken;
        if (this.buffer.peekChar(0) == '|') {
            this.buffer.nextChar();
            currentToken = TokenType.Or;
        } else {
            currentToken = TokenType.Error;
        }
        return currentToken;
    }

    /**
     * Only "&&" forms And, consuming the second ampersand; a single '&' is Error.
     */
    private TokenType analyzeTokenAnd() {
        TokenType currentToken;
        if (this.buffer.peekChar(0) == '&') {
            this.buffer.nextChar();
            currentToken = TokenType.And;
        } else {
            currentToken = TokenType.Error;
        }
        return currentToken;
    }

    /**
     * "!=" consumes the '=' and gives NotEqual; a lone '!' is Not and leaves the next char unread.
     */
    private TokenType analyzeTokenNot() {
        TokenType currentToken;
        if (this.buffer.peekChar(0) == '=') {
            this.buffer.nextChar();
            currentToken = TokenType.NotEqual;
        } else {
            currentToken = TokenType.Not;
        }
        return currentToken;
    }

    /**
     * "+=" consumes the '=' and gives ConcatAssign; a lone '+' is Concat.
     */
    private TokenType analyzeTokenConcat() {
        TokenType currentToken;
        if (this.buffer.peekChar(0) == '=') {
            this.buffer.nextChar();
            currentToken = TokenType.ConcatAssign;
        } else {
            currentToken = TokenType.Concat;
        }
        return currentToken;
    }

    /**
     * "==" consumes the second '=' and gives Equal; a single '=' is Assign.
     */
    private TokenType analyzeTokenEquals() {
        TokenType currentToken;
        if (this.buffer.peekChar(0) == '=') {
            this.buffer.nextChar();
            currentToken = TokenType.Equal;
        } else {
            currentToken = TokenType.Assign;
        }
        return currentToken;
    }

    /**
     * Returns Error, consuming nothing, when the backslash is followed by neither '<' nor '>'.
     */
    private TokenType analyzeTokenSmallerOrLarger() {
        TokenType currentToken = TokenType.Error;
        if (this.buffer.peekChar(0) == '<') {
            this.buffer.nextChar();
            currentToken = TokenType.Smaller;
        } else if (this.buffer.peekChar(0) == '>') {
            this.buffer.nextChar();
            currentToken = TokenType.Larger;
        }
        return currentToken;
    }

    private TokenType reservedLookup(String id) {
        // search for reserved tokens
        TokenType keyWord = Token.reservedToken.get(id);
        return keyWord == null ? TokenType.Id : keyWord;
    }
}
