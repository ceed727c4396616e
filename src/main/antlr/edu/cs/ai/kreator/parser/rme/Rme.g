/*
 * Grammar of RME knowledge bases: sorts, then predicates, then conditionals and facts.
 * The parser builds the tree that RmeWalker walks.
 */
grammar Rme;

options {
	output = AST;
	ASTLabelType = CommonTree;
}

// All 59 token names of RmeWalker.tokenNames in their order, so that the token types here
// (4 to 62) are those built into the walker. Some only hold their number.
tokens {
	DECLARATIONS; TYPE_DECL; PRED_TYPES; PRED_PROP; CONSTRAINTS; NOT_EQUAL; EXCLUSION;
	CONDITIONAL_OR_FACT; RULE; CONDITIONAL; FACT; ATOM; PROBABILITY; NONE; CONCLUSION;
	PREMISE; HEAD; BODY; PREDICATE; ARGUMENTS;
	IDENTIFIER_U; IDENTIFIER_L; PROPERTY_IDENTIFIER; NATDIGIT; PROB_VALUE; TRUE_LIT;
	FALSE_LIT; IDENTIFIER_L_CONST; LetterUppercase; IdentifierBody; LetterLowercase;
	QuotedIdentifierBody; PositiveReal; NatDigit; Digits; Exponent; Sign; Digit; Alphanum;
	Zero; BLOCK_COMMENT; LINE_COMMENT; WS; NEWLINE;
	QUERY = '?-'; EQUALS = '='; LBRACE = '{'; RBRACE = '}'; TYPE = 'type'; LPAREN = '(';
	RPAREN = ')'; COMMA = ','; PROPERTY = 'property'; COLON = ':'; BAR = '|'; LBRACKET = '[';
	RBRACKET = ']'; NEQ = '!='; NEG = '!';
}

@header {
package edu.cs.ai.kreator.parser.rme;
}

@lexer::header {
package edu.cs.ai.kreator.parser.rme;
}

@members {
	/** Ends the parse at the first syntax error, naming its line and column. */
	public void reportError(RecognitionException e) {
		throw new RuntimeException(getErrorHeader(e) + " " + getErrorMessage(e, getTokenNames()));
	}

	/** No recovery (the 3.0.1 runtime's would also print a line on stderr): on to reportError. */
	public void recoverFromMismatchedToken(IntStream input, RecognitionException e, int ttype,
			org.antlr.runtime.BitSet follow) throws RecognitionException {
		throw e;
	}
}

@lexer::members {
	/** Ends the parse at the first lexical error, naming its line and column. */
	public void reportError(RecognitionException e) {
		throw new RuntimeException(getErrorHeader(e) + " " + getErrorMessage(e, getTokenNames()));
	}
}

// ---- parser ----

rmeInput
	:	type_decl* pred_types* conditional_or_fact* EOF
		-> ^(DECLARATIONS ^(TYPE_DECL type_decl*) ^(PRED_TYPES pred_types*))
		   ^(CONDITIONAL_OR_FACT conditional_or_fact*)
	;

// Animal = {clyde, fred}
type_decl
	:	IDENTIFIER_U '=' '{' constant (',' constant)* '}' -> ^(IDENTIFIER_U constant+)
	;

// type likes(Animal, Animal)  or  type raining
pred_types
	:	'type' IDENTIFIER_L ('(' IDENTIFIER_U (',' IDENTIFIER_U)* ')')?
		-> ^(IDENTIFIER_L IDENTIFIER_U*)
	;

// (head | body)[p] [constraints]  or  (head)[p] [constraints]
conditional_or_fact
	:	'(' simple_formula
		(	'|' body ')' probability constraints
			-> ^(RULE ^(CONDITIONAL ^(CONCLUSION ^(HEAD simple_formula)) ^(PREMISE ^(BODY body)))
			      probability constraints)
		|	')' probability constraints
			-> ^(RULE ^(FACT ^(CONCLUSION ^(HEAD simple_formula))) probability constraints)
		)
	;

body
	:	simple_formula (',' simple_formula)* -> simple_formula+
	;

probability
	:	'[' PROB_VALUE ']' -> ^(PROBABILITY PROB_VALUE)
	;

constraints
	:	('[' constraint (',' constraint)* ']')? -> ^(CONSTRAINTS constraint*)
	;

// X != Y  or  X != clyde  or  X != {fred, tom}
constraint
	:	v=IDENTIFIER_U '!='
		(	w=IDENTIFIER_U -> ^(NOT_EQUAL $v $w)
		|	constant -> ^(EXCLUSION $v constant)
		|	'{' constant (',' constant)* '}' -> ^(EXCLUSION $v constant+)
		)
	;

simple_formula
	:	atom
	|	NEG^ atom
	;

atom
	:	IDENTIFIER_L ('(' term (',' term)* ')')?
		-> ^(ATOM ^(PREDICATE IDENTIFIER_L) ^(ARGUMENTS term+)?)
	|	TRUE_LIT
	|	FALSE_LIT
	;

// a variable or a constant
term
	:	IDENTIFIER_U | constant
	;

constant
	:	IDENTIFIER_L | IDENTIFIER_L_CONST
	;

// ---- lexer ----

TRUE_LIT	:	'TRUE' ;
FALSE_LIT	:	'FALSE' ;

IDENTIFIER_U	:	LetterUppercase IdentifierBody ;
IDENTIFIER_L	:	LetterLowercase IdentifierBody ;
// The quotes stay in the text, so a printed constant reads back.
IDENTIFIER_L_CONST	:	'"' QuotedIdentifierBody '"' ;

// What Double.toString prints, such as 0.9 or 1.0E-4.
PROB_VALUE	:	Digits ('.' Digits)? Exponent? ;

BLOCK_COMMENT	:	'/*' (options {greedy=false;} : .)* '*/' { $channel=HIDDEN; } ;
LINE_COMMENT	:	'//' ~('\n'|'\r')* { $channel=HIDDEN; } ;
WS	:	(' '|'\t'|'\f')+ { $channel=HIDDEN; } ;
NEWLINE	:	('\r'|'\n')+ { $channel=HIDDEN; } ;

fragment LetterUppercase	:	'A'..'Z' ;
fragment LetterLowercase	:	'a'..'z' ;
fragment IdentifierBody	:	Alphanum* ;
fragment Alphanum	:	LetterUppercase | LetterLowercase | Digit | '_' ;
fragment QuotedIdentifierBody	:	~('"'|'\r'|'\n')+ ;
fragment Digits	:	Digit+ ;
fragment Digit	:	'0'..'9' ;
fragment Exponent	:	('e'|'E') Sign? Digits ;
fragment Sign	:	'+' | '-' ;
