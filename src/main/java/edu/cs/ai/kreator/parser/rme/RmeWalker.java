/*
 * Walks a parsed syntax tree and builds an RmeKnowledgeBase from it. rmeInput first walks the
 * DECLARATIONS subtree, which registers sorts with their constants and predicates with their
 * argument sorts in one shared LanguageFactory. It then walks the CONDITIONAL_OR_FACT subtree,
 * turning each RULE node into an RmeConditional made of a head literal, an optional set of body
 * literals, a probability and optional meta-constraints. Each conditional gets a fresh
 * VariableFactory, so variables belong to a single conditional, and its meta-constraints may only
 * name variables already met in that conditional's head or body. Tree-shape mismatches are
 * reported and recovered from inside each rule, while semantic errors such as undeclared names,
 * duplicates or sort clashes leave the walker as RuntimeException.
 */
package edu.cs.ai.kreator.parser.rme;

import edu.cs.ai.kreator.exceptions.InvalidLanguageExpressionException;
import edu.cs.ai.kreator.exceptions.WriteProtectionException;
import edu.cs.ai.kreator.logic.GeneralizedAtom;
import edu.cs.ai.kreator.logic.LanguageFactory;
import edu.cs.ai.kreator.logic.LanguageFactory.Constant;
import edu.cs.ai.kreator.logic.LanguageFactory.GeneralizedPredicate;
import edu.cs.ai.kreator.logic.LanguageFactory.Sort;
import edu.cs.ai.kreator.logic.Literal;
import edu.cs.ai.kreator.logic.StrictNegation;
import edu.cs.ai.kreator.logic.Term;
import edu.cs.ai.kreator.logic.VariableFactory;
import edu.cs.ai.kreator.logic.VariableFactory.Variable;
import edu.cs.ai.kreator.logic.metaconstraints.ExclusionConstraint;
import edu.cs.ai.kreator.logic.metaconstraints.MetaConstraint;
import edu.cs.ai.kreator.logic.metaconstraints.NotEqualConstraint;
import edu.cs.ai.kreator.models.rme.RmeConditional;
import edu.cs.ai.kreator.models.rme.RmeKnowledgeBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.TreeNodeStream;
import org.antlr.runtime.tree.TreeParser;
import org.antlr.runtime.tree.TreeRuleReturnScope;
import org.apache.log4j.Logger;

/**
 * Tree parser over a node stream in which each node with children is followed by a DOWN marker,
 * its children and an UP marker; every rule method consumes one subtree shape and returns the
 * logic object it built, or fills the shared language and knowledge base.
 */
public class RmeWalker extends TreeParser {
    /**
     * Indexed by token type, so tokenNames[t] names token type t: index 2 and 3 are the DOWN and
     * UP navigation markers, and index 62 is the '!' node that simple_formula and body test for as
     * a negation.
     */
    public static final String[] tokenNames = new String[] {
        "<invalid>", "<EOR>", "<DOWN>", "<UP>", "DECLARATIONS", "TYPE_DECL", "PRED_TYPES", "PRED_PROP", "CONSTRAINTS", "NOT_EQUAL", "EXCLUSION", "CONDITIONAL_OR_FACT", "RULE", "CONDITIONAL", "FACT", "ATOM", "PROBABILITY", "NONE", "CONCLUSION", "PREMISE", "HEAD", "BODY", "PREDICATE", "ARGUMENTS", "IDENTIFIER_U", "IDENTIFIER_L", "PROPERTY_IDENTIFIER", "NATDIGIT", "PROB_VALUE", "TRUE_LIT", "FALSE_LIT", "IDENTIFIER_L_CONST", "LetterUppercase", "IdentifierBody", "LetterLowercase", "QuotedIdentifierBody", "PositiveReal", "NatDigit", "Digits", "Exponent", "Sign", "Digit", "Alphanum", "Zero", "BLOCK_COMMENT", "LINE_COMMENT", "WS", "NEWLINE", "'?-'", "'='", "'{'", "'}'", "'type'", "'('", "')'", "','", "'property'", "':'", "'|'", "'['", "']'", "'!='", "'!'"
    };
    /**
     * These token types must match the types of the nodes in the walked tree. NOT_EQUAL (9) and
     * EXCLUSION (10) are adjacent, which lets the constraint lookahead test a single range, and
     * TRUE_LIT (29) and FALSE_LIT (30) are adjacent for the same reason in body and
     * simple_formula.
     */
    public static final int QuotedIdentifierBody = 35;
    public static final int CONSTRAINTS = 8;
    public static final int LetterLowercase = 34;
    public static final int NATDIGIT = 27;
    public static final int TRUE_LIT = 29;
    public static final int Zero = 43;
    public static final int HEAD = 20;
    public static final int PROPERTY_IDENTIFIER = 26;
    public static final int PositiveReal = 36;
    public static final int Exponent = 39;
    public static final int FALSE_LIT = 30;
    public static final int ATOM = 15;
    public static final int EOF = -1;
    public static final int PREMISE = 19;
    public static final int NatDigit = 37;
    public static final int PREDICATE = 22;
    public static final int NOT_EQUAL = 9;
    public static final int Digits = 38;
    public static final int LetterUppercase = 32;
    public static final int BLOCK_COMMENT = 44;
    public static final int BODY = 21;
    public static final int IDENTIFIER_L = 25;
    public static final int Sign = 40;
    public static final int TYPE_DECL = 5;
    public static final int FACT = 14;
    public static final int IDENTIFIER_U = 24;
    public static final int RULE = 12;
    public static final int ARGUMENTS = 23;
    public static final int LINE_COMMENT = 45;
    public static final int CONDITIONAL = 13;
    public static final int Alphanum = 42;
    public static final int CONDITIONAL_OR_FACT = 11;
    public static final int DECLARATIONS = 4;
    public static final int PROB_VALUE = 28;
    public static final int PRED_PROP = 7;
    public static final int Digit = 41;
    public static final int IdentifierBody = 33;
    public static final int WS = 46;
    public static final int NEWLINE = 47;
    public static final int NONE = 17;
    public static final int PROBABILITY = 16;
    public static final int PRED_TYPES = 6;
    public static final int CONCLUSION = 18;
    public static final int EXCLUSION = 10;
    public static final int IDENTIFIER_L_CONST = 31;


        /**
         * The stream supplies the tree nodes flattened with DOWN and UP markers, which every match
         * call below consumes in order.
         */
        public RmeWalker(TreeNodeStream input) {
        super(input);
    }


    /**
     * Used by the recognizer's error reporting to print token names instead of numbers.
     */
    public String[] getTokenNames() { return RmeWalker.tokenNames; }
    public String getGrammarFileName() { return "C:\\Users\\user\\Documents\\WBS\\eclipse_home\\KReator\\src\\edu\\cs\\ai\\kreator\\parser\\rme\\RmeWalker.g"; }


      /**
       * Records write protection failures from the language factory just before they are rethrown
       * as unchecked exceptions.
       */
      public static final Logger LOG = Logger.getLogger(RmeWalker.class);

      /**
       * Shared by every rule: declarations add sorts, constants and predicates, and the later
       * rules only look them up. Because the state lives in the walker instance, walking a second
       * input with the same walker would hit the "already declared" checks in type_decl and
       * pred_types.
       */
      LanguageFactory lang = new LanguageFactory(true);
      /**
       * Stays null until declarations has walked the type declarations; conditional_formula and
       * conditional_fact add every conditional to it, so declarations must have run before
       * knowledge_base.
       */
      RmeKnowledgeBase rmeKB = null; 
      /**
       * Replaced at the start of each conditional_or_fact, so a variable name only ties together
       * occurrences inside one conditional.
       */
      VariableFactory varfactory = null;
      
      /**
       * Returns the field itself, which may already hold a partly filled knowledge base even when
       * rmeInput returned null.
       */
      public RmeKnowledgeBase getRmeKB() {
        return rmeKB;
      }


    // $ANTLR start "rmeInput"
    public final RmeKnowledgeBase rmeInput() throws RecognitionException {
        // Only assigned once both sub-rules return, so a recognition error escaping here leaves
        // the result null; RuntimeExceptions from semantic checks are not caught and reach the
        // caller.
        RmeKnowledgeBase rme = null;

        try {
            {
            // Each sub-rule call pushes its follow set before the call and pops it with _fsp--
            // afterwards; recover uses this stack to decide where to resynchronise after an error.
            pushFollow(FOLLOW_declarations_in_rmeInput57);
            declarations();
            _fsp--;

            pushFollow(FOLLOW_knowledge_base_in_rmeInput59);
            knowledge_base();
            _fsp--;

             // The knowledge base was created by declarations and filled by knowledge_base through
             // the shared field, so the result is just copied out.
             rme = rmeKB; 

            }

        }
        catch (RecognitionException re) {
            // reportError reports the mismatch and recover skips input to resynchronise; the
            // method then returns whatever it had built so far.
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return rme;
    }
    // $ANTLR end "rmeInput"


    // $ANTLR start "declarations"
    public final void declarations() throws RecognitionException {
        try {
            {
            // Expects DECLARATIONS with two children, TYPE_DECL and PRED_TYPES, in this order;
            // match with DOWN steps into a node's children and match with UP steps back out.
            match(input,DECLARATIONS,FOLLOW_DECLARATIONS_in_declarations94); 

            match(input, Token.DOWN, null); 
            match(input,TYPE_DECL,FOLLOW_TYPE_DECL_in_declarations101); 

            // A TYPE_DECL node without children has no DOWN marker, so zero sorts are accepted;
            // each IDENTIFIER_U child starts one sort declaration.
            if ( input.LA(1)==Token.DOWN ) {
                match(input, Token.DOWN, null); 
                loop1:
                do {
                    int alt1=2;
                    int LA1_0 = input.LA(1);

                    // The loop keeps going only while the next node is a sort name, so the first
                    // other node ends the sort list.
                    if ( (LA1_0==IDENTIFIER_U) ) {
                        alt1=1;
                    }


                    switch (alt1) {
                	case 1 :
                	    {
                	    pushFollow(FOLLOW_type_decl_in_declarations103);
                	    type_decl();
                	    _fsp--;


                	    }
                	    break;

                	default :
                	    break loop1;
                    }
                } while (true);


                match(input, Token.UP, null); 
            }



                  // Built after all sorts and their constants are registered and before any
                  // predicate is; knowledge_base later adds conditionals to this object, so it
                  // must exist before that walk.
                  rmeKB = new RmeKnowledgeBase(lang);

                


            // Each IDENTIFIER_L child of PRED_TYPES starts one predicate declaration; without a
            // DOWN marker there are no predicates at all.
            match(input,PRED_TYPES,FOLLOW_PRED_TYPES_in_declarations117); 

            if ( input.LA(1)==Token.DOWN ) {
                match(input, Token.DOWN, null); 
                loop3:
                do {
                    int alt3=2;
                    int LA3_0 = input.LA(1);

                    if ( (LA3_0==IDENTIFIER_L) ) {
                        alt3=1;
                    }


                    switch (alt3) {
                	case 1 :
                	    {
                	    pushFollow(FOLLOW_pred_types_in_declarations119);
                	    pred_types();
                	    _fsp--;


                	    }
                	    break;

                	default :
                	    break loop3;
                    }
                } while (true);


                match(input, Token.UP, null); 
            }



            // Closes the DECLARATIONS node opened at its first DOWN.
            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "declarations"


    // $ANTLR start "type_decl"
    public final void type_decl() throws RecognitionException {
        // The sort name node, whose children are the constants that belong to this sort.
        CommonTree u=null;

        try {
            {
            u=(CommonTree)input.LT(1);
            match(input,IDENTIFIER_U,FOLLOW_IDENTIFIER_U_in_type_decl137); 
             // Redeclaring a sort name is a semantic error, so a second TYPE_DECL entry with the
             // same name throws instead of adding constants to the existing sort.
             if (lang.containsSort(u.getText())){
                         throw new RuntimeException("A sort '"+u.getText()+"' has already been declared!");
                       }
                       Sort sort;
                       try{
                         // A WriteProtectionException from the factory is logged and rethrown
                         // unchecked, so it is not swallowed by the recognition error recovery
                         // below.
                         sort = lang.getSort(u.getText());
                       }catch(WriteProtectionException e){
                         LOG.error(e.getMessage());
                         throw new RuntimeException(e);
                       }
                       

            // The DOWN marker is matched without a lookahead test, so a sort with no constants
            // does not fit this rule and leads to a recognition error.
            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_constant_list_in_type_decl146);
            // Each constant is registered under this sort inside constant; the returned list
            // itself is not used here.
            constant_list(sort);
            _fsp--;


            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "type_decl"


    // $ANTLR start "pred_types"
    public final void pred_types() throws RecognitionException {
        // l is the predicate name node; typeList collects the declared sorts of its arguments in
        // order.
        CommonTree l=null;
        ArrayList<Sort> typeList = null;

        try {
            {
            l=(CommonTree)input.LT(1);
            match(input,IDENTIFIER_L,FOLLOW_IDENTIFIER_L_in_pred_types164); 

            // A predicate with no argument sorts has no children: typeList stays null, and argList
            // below is then empty.
            if ( input.LA(1)==Token.DOWN ) {
                match(input, Token.DOWN, null); 
                int alt5=2;
                int LA5_0 = input.LA(1);

                // When children exist they must start with a sort name, which type_list then reads
                // up to the last sibling.
                if ( (LA5_0==IDENTIFIER_U) ) {
                    alt5=1;
                }
                switch (alt5) {
                    case 1 :
                        {
                        pushFollow(FOLLOW_type_list_in_pred_types166);
                        typeList=type_list();
                        _fsp--;


                        }
                        break;

                }


                match(input, Token.UP, null); 
            }


                ArrayList<Sort> argList = (typeList == null) ? new ArrayList<Sort>() : typeList;
                // Only the name is compared, so declaring a predicate a second time with different
                // argument sorts also throws.
                if(lang.containsPredicate(l.getText())){
                  throw new RuntimeException("Predicate '"+l.getText()+"' has already been declared!");
                }
                try{
                  // The predicate is registered with its argument sorts; its return value is not
                  // kept because atom fetches it again by name with getExistingPredicate.
                  lang.getPredicate(l.getText(),argList);
                }catch(WriteProtectionException e){
                  LOG.error(e.getMessage());
                  throw new RuntimeException(e);
                }
              

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "pred_types"


    // $ANTLR start "type_list"
    public final ArrayList<Sort> type_list() throws RecognitionException {
        ArrayList<Sort> valueList = null;

        CommonTree v=null;
        CommonTree u=null;

         // The list keeps the order of the declaration, which arguments later pairs position by
         // position with the terms of an atom.
         valueList = new ArrayList<Sort>(); 
        try {
            {
            v=(CommonTree)input.LT(1);
            match(input,IDENTIFIER_U,FOLLOW_IDENTIFIER_U_in_type_list199); 
             // Every argument sort must already be declared; since declarations walks TYPE_DECL
             // before PRED_TYPES, this means declared in the type block. The reported column is
             // the raw character position of the node.
             if(!lang.containsSort(v.getText())){
                throw new RuntimeException("A Sort '"+v.getText()+"' "+" at position "+v.getLine()+","+v.getCharPositionInLine()+" is not declared!");
               }
               valueList.add(lang.getExistingSort(v.getText()));
              
            // Reads the remaining sibling sort names; the loop ends at the first node that is not
            // IDENTIFIER_U.
            loop6:
            do {
                int alt6=2;
                int LA6_0 = input.LA(1);

                if ( (LA6_0==IDENTIFIER_U) ) {
                    alt6=1;
                }


                switch (alt6) {
            	case 1 :
            	    {
            	    u=(CommonTree)input.LT(1);
            	    match(input,IDENTIFIER_U,FOLLOW_IDENTIFIER_U_in_type_list215); 
            	     if(!lang.containsSort(u.getText())){
                        throw new RuntimeException("A Sort '"+u.getText()+"' at position "+u.getLine()+","+u.getCharPositionInLine()+" is not declared!");
                       }
                       // Repeated sorts are kept, so a predicate declared over Person and Person
                       // gets a list of two equal entries and arity two.
                       valueList.add(lang.getExistingSort(u.getText()));
                      

            	    }
            	    break;

            	default :
            	    break loop6;
                }
            } while (true);


            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return valueList;
    }
    // $ANTLR end "type_list"


    // $ANTLR start "constant_list"
    public final ArrayList<Constant> constant_list(Sort sort) throws RecognitionException {
        ArrayList<Constant> valueList = null;

        Constant first = null;

        Constant rest = null;


         // The first constant is required, so a sort always gets at least one constant through
         // this rule.
         valueList = new ArrayList<Constant>(); 
        try {
            {
            // Every constant of the list is created or fetched under the same sort passed in from
            // type_decl.
            pushFollow(FOLLOW_constant_in_constant_list255);
            first=constant(sort);
            _fsp--;


                          valueList.add(first);
                         
            loop7:
            do {
                int alt7=2;
                int LA7_0 = input.LA(1);

                // Both constant token kinds continue the list and are handled the same way by
                // constant.
                if ( (LA7_0==IDENTIFIER_L||LA7_0==IDENTIFIER_L_CONST) ) {
                    alt7=1;
                }


                switch (alt7) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_constant_in_constant_list270);
            	    rest=constant(sort);
            	    _fsp--;


            	                    // The list is returned in declaration order, though type_decl
            	                    // does not use it.
            	                    valueList.add(rest);
            	                   

            	    }
            	    break;

            	default :
            	    break loop7;
                }
            } while (true);


            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return valueList;
    }
    // $ANTLR end "constant_list"


    // $ANTLR start "knowledge_base"
    public final void knowledge_base() throws RecognitionException {
        try {
            {
            // A CONDITIONAL_OR_FACT node without children yields a knowledge base with no
            // conditionals.
            match(input,CONDITIONAL_OR_FACT,FOLLOW_CONDITIONAL_OR_FACT_in_knowledge_base300); 

            if ( input.LA(1)==Token.DOWN ) {
                match(input, Token.DOWN, null); 
                loop8:
                do {
                    int alt8=2;
                    int LA8_0 = input.LA(1);

                    // Only RULE nodes continue the loop; each one is walked as a single
                    // conditional or fact.
                    if ( (LA8_0==RULE) ) {
                        alt8=1;
                    }


                    switch (alt8) {
                	case 1 :
                	    {
                	    pushFollow(FOLLOW_conditional_or_fact_in_knowledge_base302);
                	    conditional_or_fact();
                	    _fsp--;


                	    }
                	    break;

                	default :
                	    break loop8;
                    }
                } while (true);


                match(input, Token.UP, null); 
            }

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "knowledge_base"


    // $ANTLR start "conditional_or_fact"
    public final void conditional_or_fact() throws RecognitionException {
         // Set before the lookahead so that the head, body and constraint rules of this
         // conditional all share one factory; the same variable name in another conditional
         // becomes a separate variable.
         varfactory = new VariableFactory(); 
        try {
            {
            // Decides with three nodes of lookahead: RULE, then DOWN, then CONDITIONAL for a rule
            // with a premise or FACT for a fact, so RULE DOWN FACT picks alternative 2.
            int alt9=2;
            int LA9_0 = input.LA(1);

            if ( (LA9_0==RULE) ) {
                int LA9_1 = input.LA(2);

                if ( (LA9_1==DOWN) ) {
                    int LA9_2 = input.LA(3);

                    if ( (LA9_2==CONDITIONAL) ) {
                        alt9=1;
                    }
                    else if ( (LA9_2==FACT) ) {
                        alt9=2;
                    }
                    else {
                        // NoViableAltException is a RecognitionException, so this and the two
                        // throws below are caught by the handler at the end of this method and
                        // recovered from.
                        NoViableAltException nvae =
                            new NoViableAltException("198:1: conditional_or_fact : ( conditional_formula | conditional_fact );", 7, 2, input);

                        throw nvae;
                    }
                }
                else {
                    NoViableAltException nvae =
                        new NoViableAltException("198:1: conditional_or_fact : ( conditional_formula | conditional_fact );", 7, 1, input);

                    throw nvae;
                }
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("198:1: conditional_or_fact : ( conditional_formula | conditional_fact );", 7, 0, input);

                throw nvae;
            }
            switch (alt9) {
                case 1 :
                    {
                    pushFollow(FOLLOW_conditional_formula_in_conditional_or_fact325);
                    conditional_formula();
                    _fsp--;


                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_conditional_fact_in_conditional_or_fact330);
                    conditional_fact();
                    _fsp--;


                    }
                    break;

            }


            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "conditional_or_fact"


    // $ANTLR start "conditional_formula"
    public final void conditional_formula() throws RecognitionException {
        // p holds the probability node, head3 the conclusion literal, body4 the premise literals
        // and constraint_list5 the meta-constraints, which stay null when none are given.
        CommonTree p=null;
        Literal head3 = null;

        HashSet<Literal> body4 = null;

        Set<MetaConstraint> constraint_list5 = null;


        try {
            {
            // Expects RULE( CONDITIONAL( CONCLUSION(head) PREMISE(body) ) PROBABILITY(PROB_VALUE)
            // CONSTRAINTS(...) ), with the DOWN and UP matches mirroring this nesting.
            match(input,RULE,FOLLOW_RULE_in_conditional_formula342); 

            match(input, Token.DOWN, null); 
            match(input,CONDITIONAL,FOLLOW_CONDITIONAL_in_conditional_formula349); 

            match(input, Token.DOWN, null); 
            match(input,CONCLUSION,FOLLOW_CONCLUSION_in_conditional_formula352); 

            match(input, Token.DOWN, null); 
            // The head and the body are walked before the constraints, so varfactory already holds
            // every variable of the conditional when exclusion and not_equal look names up.
            pushFollow(FOLLOW_head_in_conditional_formula354);
            head3=head();
            _fsp--;


            match(input, Token.UP, null); 
            match(input,PREMISE,FOLLOW_PREMISE_in_conditional_formula358); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_body_in_conditional_formula360);
            body4=body();
            _fsp--;


            match(input, Token.UP, null); 

            match(input, Token.UP, null); 
            // The probability node has exactly one PROB_VALUE child; its text is only converted to
            // a number once the whole subtree is walked.
            match(input,PROBABILITY,FOLLOW_PROBABILITY_in_conditional_formula368); 

            match(input, Token.DOWN, null); 
            p=(CommonTree)input.LT(1);
            match(input,PROB_VALUE,FOLLOW_PROB_VALUE_in_conditional_formula370); 

            match(input, Token.UP, null); 
            {
            // The CONSTRAINTS node is always present but may have no children, in which case
            // constraint_list5 stays null.
            match(input,CONSTRAINTS,FOLLOW_CONSTRAINTS_in_conditional_formula377); 

            if ( input.LA(1)==Token.DOWN ) {
                match(input, Token.DOWN, null); 
                int alt10=2;
                int LA10_0 = input.LA(1);

                // The range test accepts NOT_EQUAL and EXCLUSION, the two constraint node types,
                // which have adjacent token numbers.
                if ( ((LA10_0>=NOT_EQUAL && LA10_0<=EXCLUSION)) ) {
                    alt10=1;
                }
                switch (alt10) {
                    case 1 :
                        {
                        pushFollow(FOLLOW_constraint_list_in_conditional_formula379);
                        constraint_list5=constraint_list();
                        _fsp--;


                        }
                        break;

                }


                match(input, Token.UP, null); 
            }

            }



                  try{
                    // The probability text is parsed with Double.parseDouble, so "0.8" gives 0.8;
                    // a NumberFormatException is an IllegalArgumentException and is wrapped by the
                    // first catch. This method checks no range on the value.
                    RmeConditional cond = new RmeConditional(head3,body4,Double.valueOf(Double.parseDouble(p.getText())),varfactory);
                    // The conditional is added to the knowledge base before its meta-constraints
                    // are attached, and attaching is skipped when no constraints were given.
                    rmeKB.addConditional(cond);
                    if(constraint_list5 != null){
                      cond.addMetaConstraints(constraint_list5);
                    }
                  }catch(IllegalArgumentException e){
                    // Both failure kinds are rethrown unchecked, so they escape the recognition
                    // error handler below and stop the walk.
                    throw new RuntimeException(e);
                  }catch(InvalidLanguageExpressionException e){
                    throw new RuntimeException(e);
                  }
                 

            // Closes the RULE node opened at the first DOWN.
            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "conditional_formula"


    // $ANTLR start "conditional_fact"
    public final void conditional_fact() throws RecognitionException {
        CommonTree p=null;
        Literal head6 = null;

        Set<MetaConstraint> constraint_list7 = null;


        try {
            {
            // Same shape as conditional_formula but with FACT in place of CONDITIONAL and no
            // PREMISE child, so there is only a head.
            match(input,RULE,FOLLOW_RULE_in_conditional_fact412); 

            match(input, Token.DOWN, null); 
            match(input,FACT,FOLLOW_FACT_in_conditional_fact419); 

            match(input, Token.DOWN, null); 
            match(input,CONCLUSION,FOLLOW_CONCLUSION_in_conditional_fact422); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_head_in_conditional_fact424);
            head6=head();
            _fsp--;


            match(input, Token.UP, null); 

            match(input, Token.UP, null); 
            match(input,PROBABILITY,FOLLOW_PROBABILITY_in_conditional_fact432); 

            match(input, Token.DOWN, null); 
            p=(CommonTree)input.LT(1);
            match(input,PROB_VALUE,FOLLOW_PROB_VALUE_in_conditional_fact434); 

            match(input, Token.UP, null); 
            {
            match(input,CONSTRAINTS,FOLLOW_CONSTRAINTS_in_conditional_fact441); 

            if ( input.LA(1)==Token.DOWN ) {
                match(input, Token.DOWN, null); 
                int alt11=2;
                int LA11_0 = input.LA(1);

                if ( ((LA11_0>=NOT_EQUAL && LA11_0<=EXCLUSION)) ) {
                    alt11=1;
                }
                switch (alt11) {
                    case 1 :
                        {
                        pushFollow(FOLLOW_constraint_list_in_conditional_fact443);
                        constraint_list7=constraint_list();
                        _fsp--;


                        }
                        break;

                }


                match(input, Token.UP, null); 
            }

            }



                  try{
                    // Uses the head-only RmeConditional constructor, with the probability parsed
                    // the same way as in conditional_formula.
                    RmeConditional cond = new RmeConditional(head6,Double.valueOf(Double.parseDouble(p.getText())),varfactory);
                    rmeKB.addConditional(cond);
                    if(constraint_list7 != null){
                      cond.addMetaConstraints(constraint_list7);
                    }
                  }catch(IllegalArgumentException e){
                    throw new RuntimeException(e);
                  }catch(InvalidLanguageExpressionException e){
                    throw new RuntimeException(e);
                  }
                 

            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "conditional_fact"


    // $ANTLR start "constraint_list"
    public final Set<MetaConstraint> constraint_list() throws RecognitionException {
        Set<MetaConstraint> constraintSet = null;

        constraint_return first =null;

        constraint_return rest =null;


        // The set is created before the try block, so it is returned even after a recognition
        // error, possibly holding only the constraints read so far.
        constraintSet = new HashSet<MetaConstraint>();
        try {
            {
            pushFollow(FOLLOW_constraint_in_constraint_list481);
            first=constraint();
            _fsp--;


                             // Equal constraints are rejected by set membership; for the first
                             // constraint the set is still empty, so neither this check nor the
                             // loop below can fire yet.
                             if(constraintSet.contains(first.con)){
                                throw new RuntimeException("The meta-contraint '"+first.con+"' at position "+first.line+","+first.pos+" already occurs in the conditional");
                              }
                              Iterator<MetaConstraint> it = constraintSet.iterator();

                              MetaConstraint constr=null;
                              // Beyond plain equality, two exclusion constraints over the same
                              // variables are rejected even when their constant sets differ, for
                              // example X excluded from {a} and X excluded from {b}.
                              while(it.hasNext()){
                                constr = it.next();
                                if(constr instanceof ExclusionConstraint
                                  && first.con instanceof ExclusionConstraint
                                  && constr.getVariables().equals(first.con.getVariables())){
                                  throw new RuntimeException("An exclusion meta-constraint for the variable '"+first.con.getVariables()+"' already occurs in the contraint of the conditional "+"in line "+first.line+".");
                                }
                              }
                              constraintSet.add(first.con);
                             
            loop12:
            do {
                int alt12=2;
                int LA12_0 = input.LA(1);

                if ( ((LA12_0>=NOT_EQUAL && LA12_0<=EXCLUSION)) ) {
                    alt12=1;
                }


                switch (alt12) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_constraint_in_constraint_list495);
            	    rest=constraint();
            	    _fsp--;


            	                      // Each further constraint is checked against all constraints
            	                      // already collected, so the order in the input decides which
            	                      // one is reported as the repeat.
            	                      if(constraintSet.contains(rest.con)){
            	                        throw new RuntimeException("The meta-contraint '"+rest.con+"' at position "+rest.line+","+rest.pos+" already occurs in the conditional");
            	                      }
            	                      it = constraintSet.iterator();

            	                      constr=null;
            	                      while(it.hasNext()){
            	                        constr = it.next();
            	                        // The same exclusion rule as for the first constraint:
            	                        // only the variables are compared, not the excluded
            	                        // constants.
            	                        if(constr instanceof ExclusionConstraint
            	                          && rest.con instanceof ExclusionConstraint
            	                          && constr.getVariables().equals(rest.con.getVariables())){
            	                          throw new RuntimeException("A exclusion meta-constraint for the variable '"+rest.con.getVariables()+"' already occurs in the contraint of the conditional "+"in line "+rest.line+".");
            	                        }
            	                      }
            	                      // Only added after both checks pass, so the set never holds
            	                      // two exclusion constraints on the same variables.
            	                      constraintSet.add(rest.con);
            	                     

            	    }
            	    break;

            	default :
            	    break loop12;
                }
            } while (true);


            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return constraintSet;
    }
    // $ANTLR end "constraint_list"

    public static class constraint_return extends TreeRuleReturnScope {
        /**
         * con is the parsed constraint; line and pos come from its first variable node so
         * constraint_list can report where a repeat occurs.
         */
        public MetaConstraint con;
        public int line;
        public int pos;
    };

    // $ANTLR start "constraint"
    public final constraint_return constraint() throws RecognitionException {
        // retval.start records the first node of the subtree, as the tree rule return scope
        // expects.
        constraint_return retval = new constraint_return();
        retval.start = input.LT(1);

        exclusion_return exclusion8 = null;

        not_equal_return not_equal9 = null;


        try {
            {
            int alt13=2;
            int LA13_0 = input.LA(1);

            // The node type alone picks the alternative: EXCLUSION or NOT_EQUAL, each wrapping its
            // own child list.
            if ( (LA13_0==EXCLUSION) ) {
                alt13=1;
            }
            else if ( (LA13_0==NOT_EQUAL) ) {
                alt13=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("321:1: constraint returns [MetaConstraint con, int line, int pos] : ( ^( EXCLUSION exclusion ) | ^( NOT_EQUAL not_equal ) );", 11, 0, input);

                throw nvae;
            }
            switch (alt13) {
                case 1 :
                    {
                    match(input,EXCLUSION,FOLLOW_EXCLUSION_in_constraint522); 

                    match(input, Token.DOWN, null); 
                    pushFollow(FOLLOW_exclusion_in_constraint524);
                    exclusion8=exclusion();
                    _fsp--;


                    match(input, Token.UP, null); 
                     
                                               // Copies the result of exclusion into the common
                                               // return so constraint_list can treat both
                                               // constraint kinds alike.
                                               retval.line = exclusion8.line;
                                               retval.pos = exclusion8.pos;
                                               retval.con = exclusion8.excon; 
                                             

                    }
                    break;
                case 2 :
                    {
                    match(input,NOT_EQUAL,FOLLOW_NOT_EQUAL_in_constraint538); 

                    match(input, Token.DOWN, null); 
                    pushFollow(FOLLOW_not_equal_in_constraint540);
                    not_equal9=not_equal();
                    _fsp--;


                    match(input, Token.UP, null); 
                     
                                           // Copies the result of not_equal into the common
                                           // return, with the position of its first variable.
                                           retval.line = not_equal9.line;
                                           retval.pos = not_equal9.pos;
                                           retval.con = not_equal9.noteqcon; 
                                         

                    }
                    break;

            }


            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return retval;
    }
    // $ANTLR end "constraint"

    public static class exclusion_return extends TreeRuleReturnScope {
        public MetaConstraint excon;
        public int line;
        public int pos;
    };

    // $ANTLR start "exclusion"
    public final exclusion_return exclusion() throws RecognitionException {
        exclusion_return retval = new exclusion_return();
        retval.start = input.LT(1);

        CommonTree v=null;
        Set<Constant> constant_set10 = null;


        try {
            {
            // The first child is the excluded variable; the remaining siblings are the constants
            // read by constant_set.
            v=(CommonTree)input.LT(1);
            match(input,IDENTIFIER_U,FOLLOW_IDENTIFIER_U_in_exclusion566); 
            pushFollow(FOLLOW_constant_set_in_exclusion569);
            constant_set10=constant_set();
            _fsp--;


                         
                          
                          // getCharPositionInLine counts columns from zero, so adding one reports
                          // a variable in the first column as column 1.
                          retval.line = v.getLine();
                          retval.pos = v.getCharPositionInLine()+1;
                          // Looks the name up in this conditional's factory without creating it; a
                          // name not met in the head or body gives null and the error below.
                          Variable var = varfactory.getExistingVariable(v.getText());
                          
                          if(var == null){
                            throw new RuntimeException("The variable "+v.getText()+" does not occur in the conditional at position "+retval.line+","+ retval.pos +".");
                          }
                         
                          
                          // The constraint ties the variable to every constant in the set;
                          // constant_set has already rejected repeats within it.
                          retval.excon = new ExclusionConstraint(var,constant_set10);
                          
                           
                        

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return retval;
    }
    // $ANTLR end "exclusion"

    public static class not_equal_return extends TreeRuleReturnScope {
        public MetaConstraint noteqcon;
        public int line;
        public int pos;
    };

    // $ANTLR start "not_equal"
    public final not_equal_return not_equal() throws RecognitionException {
        not_equal_return retval = new not_equal_return();
        retval.start = input.LT(1);

        CommonTree v1=null;
        CommonTree v2=null;

        try {
            {
            // Expects exactly two variable nodes; both must already occur in the head or body of
            // this conditional.
            v1=(CommonTree)input.LT(1);
            match(input,IDENTIFIER_U,FOLLOW_IDENTIFIER_U_in_not_equal603); 
            v2=(CommonTree)input.LT(1);
            match(input,IDENTIFIER_U,FOLLOW_IDENTIFIER_U_in_not_equal608); 

                              // The stored position is the one-based column of the first variable,
                              // while the error messages below print the raw zero-based column.
                              retval.line = v1.getLine();
                              retval.pos = v1.getCharPositionInLine()+1;
                              Variable var1 = varfactory.getExistingVariable(v1.getText());
                              // Both names are looked up before either is checked, so when both
                              // are missing the first one is reported.
                              Variable var2 = varfactory.getExistingVariable(v2.getText()); 
                              if(var1 == null){
                                throw new RuntimeException("Variable '"+v1.getText()+"' at position "+v1.getLine()+","+ v1.getCharPositionInLine()+" does not occur in the conditional.");
                              }
                              if(var2 == null){
                                throw new RuntimeException("Variable '"+v2.getText()+"' at position "+v2.getLine()+","+ v2.getCharPositionInLine()+" does not occur in the conditional.");
                              }
                              // The constraint is built from the two variables in the order they
                              // appear in the tree.
                              retval.noteqcon = new NotEqualConstraint(var1, var2);
                             

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return retval;
    }
    // $ANTLR end "not_equal"


    // $ANTLR start "head"
    public final Literal head() throws RecognitionException {
        Literal l = null;

        Literal simple_formula11 = null;


        try {
            {
            // HEAD has a single child, one positive or negated literal.
            match(input,HEAD,FOLLOW_HEAD_in_head701); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_simple_formula_in_head703);
            simple_formula11=simple_formula();
            _fsp--;


            match(input, Token.UP, null); 
             l = simple_formula11; 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return l;
    }
    // $ANTLR end "head"


    // $ANTLR start "body"
    public final HashSet<Literal> body() throws RecognitionException {
        HashSet<Literal> lset = null;

        Literal simple_formula12 = null;


         // Created before the try block, so a recognition error returns the literals read so far.
         lset = new HashSet<Literal>(); 
        try {
            {
            match(input,BODY,FOLLOW_BODY_in_body734); 

            match(input, Token.DOWN, null); 
            // Counts the literals read so the loop can demand at least one.
            int cnt14=0;
            loop14:
            do {
                int alt14=2;
                int LA14_0 = input.LA(1);

                // A literal starts with ATOM, TRUE_LIT or FALSE_LIT, or with the '!' node (token
                // 62) that wraps a negated atom.
                if ( (LA14_0==ATOM||(LA14_0>=TRUE_LIT && LA14_0<=FALSE_LIT)||LA14_0==62) ) {
                    alt14=1;
                }


                switch (alt14) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_simple_formula_in_body737);
            	    simple_formula12=simple_formula();
            	    _fsp--;

            	     // Equal literals are stored only once in the set, so a body listing the same
            	     // literal twice keeps one copy.
            	     lset.add(simple_formula12); 

            	    }
            	    break;

            	default :
            	    // A BODY node with no literal at all raises EarlyExitException, which the
            	    // handler below reports and recovers from.
            	    if ( cnt14 >= 1 ) break loop14;
                        EarlyExitException eee =
                            new EarlyExitException(12, input);
                        throw eee;
                }
                cnt14++;
            } while (true);


            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return lset;
    }
    // $ANTLR end "body"


    // $ANTLR start "simple_formula"
    public final Literal simple_formula() throws RecognitionException {
        Literal value = null;

        GeneralizedAtom atom13 = null;

        GeneralizedAtom atom14 = null;


        try {
            int alt15=2;
            int LA15_0 = input.LA(1);

            // A bare atom is taken as it is, while a '!' node wraps an atom that becomes strictly
            // negated.
            if ( (LA15_0==ATOM||(LA15_0>=TRUE_LIT && LA15_0<=FALSE_LIT)) ) {
                alt15=1;
            }
            else if ( (LA15_0==62) ) {
                alt15=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("471:1: simple_formula returns [Literal value] : ( atom | ^( '!' atom ) );", 13, 0, input);

                throw nvae;
            }
            switch (alt15) {
                case 1 :
                    {
                    pushFollow(FOLLOW_atom_in_simple_formula779);
                    atom13=atom();
                    _fsp--;

                     value = atom13; 

                    }
                    break;
                case 2 :
                    {
                    // The '!' node has exactly one atom child, stepped into with DOWN and left
                    // with UP.
                    match(input,62,FOLLOW_62_in_simple_formula789); 

                    match(input, Token.DOWN, null); 
                    pushFollow(FOLLOW_atom_in_simple_formula791);
                    atom14=atom();
                    _fsp--;


                    match(input, Token.UP, null); 
                     // The atom is wrapped, so a head such as !p(X) yields a StrictNegation
                     // holding the atom p(X).
                     value = new StrictNegation(atom14); 

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return value;
    }
    // $ANTLR end "simple_formula"


    // $ANTLR start "atom"
    public final GeneralizedAtom atom() throws RecognitionException {
        GeneralizedAtom value = null;

        predicate_return predicate15 = null;

        ArrayList<Term> arguments16 = null;


        // Filled before the arguments are walked, because each argument is checked against the
        // sort declared for its position in this predicate.
        GeneralizedPredicate pred = null;
        try {
            int alt17=3;
            // The node type picks the alternative: ATOM for a predicate application, TRUE_LIT or
            // FALSE_LIT for the truth literals.
            switch ( input.LA(1) ) {
            case ATOM:
                {
                alt17=1;
                }
                break;
            case TRUE_LIT:
                {
                alt17=2;
                }
                break;
            case FALSE_LIT:
                {
                alt17=3;
                }
                break;
            default:
                NoViableAltException nvae =
                    new NoViableAltException("484:1: atom returns [GeneralizedAtom value] : ( ^( ATOM predicate ( arguments[pred.getArgSorts()] )? ) | TRUE_LIT | FALSE_LIT );", 15, 0, input);

                throw nvae;
            }

            switch (alt17) {
                case 1 :
                    {
                    match(input,ATOM,FOLLOW_ATOM_in_atom824); 

                    match(input, Token.DOWN, null); 
                    pushFollow(FOLLOW_predicate_in_atom826);
                    predicate15=predicate();
                    _fsp--;


                              // Predicates must have been declared in the PRED_TYPES block; the
                              // message uses the line and raw column of the predicate name.
                              if(!lang.containsPredicate(predicate15.text)){
                                throw new RuntimeException("The predicate '"+predicate15.text+"' at position "+predicate15.line+","+predicate15.pos+" has not been defined before.");
                              }
                              pred = lang.getExistingPredicate(predicate15.text);
                             
                    int alt16=2;
                    int LA16_0 = input.LA(1);

                    // ARGUMENTS is optional, which covers predicates declared with no argument
                    // sorts.
                    if ( (LA16_0==ARGUMENTS) ) {
                        alt16=1;
                    }
                    switch (alt16) {
                        case 1 :
                            {
                            pushFollow(FOLLOW_arguments_in_atom836);
                            // The declared sort list drives the sort checks in term, position by
                            // position.
                            arguments16=arguments(pred.getArgSorts());
                            _fsp--;


                            }
                            break;

                    }


                    match(input, Token.UP, null); 

                              // With no ARGUMENTS node the argument list is empty, so a zero-arity
                              // predicate passes the check below.
                              ArrayList<Term> argList = (arguments16 == null) ? new ArrayList<Term>() : arguments16;
                              
                              // Catches too few terms: a predicate declared over two sorts used
                              // with one term gives size 1 against arity 2 and throws. Too many
                              // terms already fail in arguments, when the sort list runs out.
                              if(pred.getArity() != argList.size()){
                                throw new RuntimeException("The predicate '" + pred + "' must not have " + argList.size() + " arguments." + " [Line " + predicate15.line + ":" + predicate15.pos + "]");
                              }
                              value = new GeneralizedAtom(pred,argList);
                             

                    }
                    break;
                case 2 :
                    {
                    // Both truth literals are matched and then rejected with a RuntimeException,
                    // so they never become atoms.
                    match(input,TRUE_LIT,FOLLOW_TRUE_LIT_in_atom853); 
                    throw new RuntimeException("The 'TRUE' literal is not implmented yet."); 

                    }
                case 3 :
                    {
                    match(input,FALSE_LIT,FOLLOW_FALSE_LIT_in_atom863); 
                    throw new RuntimeException("The 'FALSE' literal is not implmented yet."); 

                    }

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return value;
    }
    // $ANTLR end "atom"

    public static class predicate_return extends TreeRuleReturnScope {
        public String text;
        public int line;
        public int pos;
    };

    // $ANTLR start "predicate"
    public final predicate_return predicate() throws RecognitionException {
        predicate_return retval = new predicate_return();
        retval.start = input.LT(1);

        CommonTree l=null;

        try {
            {
            // Expects PREDICATE with a single IDENTIFIER_L child holding the predicate name.
            match(input,PREDICATE,FOLLOW_PREDICATE_in_predicate884); 

            match(input, Token.DOWN, null); 
            l=(CommonTree)input.LT(1);
            match(input,IDENTIFIER_L,FOLLOW_IDENTIFIER_L_in_predicate886); 

            match(input, Token.UP, null); 
             
                                        // Keeps the name with its line and raw zero-based column
                                        // so atom can report an undeclared predicate or a wrong
                                        // arity at that position.
                                        retval.text = l.getText();
                                        retval.line = l.getLine();
                                        retval.pos = l.getCharPositionInLine();
                                      

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return retval;
    }
    // $ANTLR end "predicate"


    // $ANTLR start "arguments"
    public final ArrayList<Term> arguments(List<Sort> sortList) throws RecognitionException {
        ArrayList<Term> valueList = null;

        Term term = null;


         // Created before the try block, so a recognition error returns the terms read so far.
         valueList = new ArrayList<Term>(); 
          // Index into sortList that advances with each term, so the first term is checked against
          // the first declared sort, the second against the second, and so on.
          int i = 0;
        try {
            {
            match(input,ARGUMENTS,FOLLOW_ARGUMENTS_in_arguments927); 

            match(input, Token.DOWN, null); 
            int cnt18=0;
            loop18:
            do {
                int alt18=2;
                int LA18_0 = input.LA(1);

                // A term is a constant (IDENTIFIER_L or IDENTIFIER_L_CONST) or a variable
                // (IDENTIFIER_U).
                if ( (LA18_0==IDENTIFIER_U||LA18_0==IDENTIFIER_L||LA18_0==IDENTIFIER_L_CONST) ) {
                    alt18=1;
                }


                switch (alt18) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_term_in_arguments930);
            	    // If there are more terms than declared sorts, sortList.get throws
            	    // IndexOutOfBoundsException, which is not a recognition error and so escapes
            	    // the handler below.
            	    term=term(sortList.get(i++));
            	    _fsp--;

            	     valueList.add(term); 

            	    }
            	    break;

            	default :
            	    // An ARGUMENTS node with no term raises EarlyExitException, which is reported
            	    // and recovered from below.
            	    if ( cnt18 >= 1 ) break loop18;
                        EarlyExitException eee =
                            new EarlyExitException(16, input);
                        throw eee;
                }
                cnt18++;
            } while (true);


            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return valueList;
    }
    // $ANTLR end "arguments"


    // $ANTLR start "term"
    public final Term term(Sort sort) throws RecognitionException {
        Term value = null;

        existing_constant_return ec = null;

        Variable variable17 = null;


        try {
            int alt19=2;
            int LA19_0 = input.LA(1);

            // Lowercase identifiers are constants and uppercase identifiers are variables; any
            // other node is a recognition error.
            if ( (LA19_0==IDENTIFIER_L||LA19_0==IDENTIFIER_L_CONST) ) {
                alt19=1;
            }
            else if ( (LA19_0==IDENTIFIER_U) ) {
                alt19=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("559:1: term[Sort sort] returns [Term value] : (ec= existing_constant | variable[sort] );", 17, 0, input);

                throw nvae;
            }
            switch (alt19) {
                case 1 :
                    {
                    pushFollow(FOLLOW_existing_constant_in_term974);
                    ec=existing_constant();
                    _fsp--;

                     // The constant must already be declared; existing_constant throws if it is
                     // not.
                     value = ec.value; 

                                // A constant declared in one sort but used where another sort is
                                // expected throws, for example a Person constant in an argument
                                // declared as City.
                                if(!sort.equals(value.getSort())){
                                  throw new RuntimeException("The sort of the constant '"+value+"' at position "+ec.line+","+ec.pos+" does not match to the expected " +"sort of the predicates argument, which is '"+sort+"'.");
                                }
                              

                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_variable_in_term983);
                    // The sort of the argument position is passed on, so the variable is requested
                    // together with that sort.
                    variable17=variable(sort);
                    _fsp--;

                     value = variable17; 

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return value;
    }
    // $ANTLR end "term"


    // $ANTLR start "variable"
    public final Variable variable(Sort sort) throws RecognitionException {
        Variable value = null;

        CommonTree v=null;

        try {
            {
            v=(CommonTree)input.LT(1);
            match(input,IDENTIFIER_U,FOLLOW_IDENTIFIER_U_in_variable1006); 
             // Looks the name up or creates it in this conditional's factory, which exclusion and
             // not_equal later search by name.
             value = varfactory.getVariable(v.getText(),sort); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return value;
    }
    // $ANTLR end "variable"


    // $ANTLR start "constant"
    public final Constant constant(Sort sort) throws RecognitionException {
        Constant value = null;

        CommonTree IDENTIFIER_L18=null;
        CommonTree IDENTIFIER_L_CONST19=null;

        try {
            int alt20=2;
            int LA20_0 = input.LA(1);

            // Both constant token kinds are accepted and registered in the same way.
            if ( (LA20_0==IDENTIFIER_L) ) {
                alt20=1;
            }
            else if ( (LA20_0==IDENTIFIER_L_CONST) ) {
                alt20=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("599:1: constant[Sort sort] returns [Constant value] : ( IDENTIFIER_L | IDENTIFIER_L_CONST );", 18, 0, input);

                throw nvae;
            }
            switch (alt20) {
                case 1 :
                    {
                    IDENTIFIER_L18=(CommonTree)input.LT(1);
                    match(input,IDENTIFIER_L,FOLLOW_IDENTIFIER_L_in_constant1030); 
                     // getConstant is called with the sort, so the constant is registered under
                     // the sort being declared; a WriteProtectionException is logged and rethrown
                     // unchecked.
                     try{ value = lang.getConstant(IDENTIFIER_L18.getText(),sort); }catch(WriteProtectionException e){LOG.error(e.getMessage()); throw new RuntimeException(e);}

                    }
                    break;
                case 2 :
                    {
                    IDENTIFIER_L_CONST19=(CommonTree)input.LT(1);
                    match(input,IDENTIFIER_L_CONST,FOLLOW_IDENTIFIER_L_CONST_in_constant1040); 
                     // Same registration as the IDENTIFIER_L branch, just for the other constant
                     // token kind.
                     try{ value = lang.getConstant(IDENTIFIER_L_CONST19.getText(),sort); }catch(WriteProtectionException e){LOG.error(e.getMessage()); throw new RuntimeException(e);}

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return value;
    }
    // $ANTLR end "constant"

    public static class existing_constant_return extends TreeRuleReturnScope {
        public Constant value;
        public int line;
        public int pos;
    };

    // $ANTLR start "existing_constant"
    public final existing_constant_return existing_constant() throws RecognitionException {
        // Unlike constant, this rule never registers anything; it only looks up constants declared
        // in the type block.
        existing_constant_return retval = new existing_constant_return();
        retval.start = input.LT(1);

        CommonTree IDENTIFIER_L20=null;
        CommonTree IDENTIFIER_L_CONST21=null;

        try {
            int alt21=2;
            int LA21_0 = input.LA(1);

            // Both constant token kinds are looked up by their text in the same way.
            if ( (LA21_0==IDENTIFIER_L) ) {
                alt21=1;
            }
            else if ( (LA21_0==IDENTIFIER_L_CONST) ) {
                alt21=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("627:1: existing_constant returns [Constant value, int line, int pos] : ( IDENTIFIER_L | IDENTIFIER_L_CONST );", 19, 0, input);

                throw nvae;
            }
            switch (alt21) {
                case 1 :
                    {
                    IDENTIFIER_L20=(CommonTree)input.LT(1);
                    match(input,IDENTIFIER_L,FOLLOW_IDENTIFIER_L_in_existing_constant1059); 

                                  retval.line = IDENTIFIER_L20.getLine();
                                  retval.pos = IDENTIFIER_L20.getCharPositionInLine();
                                  // The lookup uses the name alone; a null result means the
                                  // constant was never declared and becomes an error with its line
                                  // and raw column.
                                  retval.value = lang.getExistingConstant(IDENTIFIER_L20.getText());
                                  if(retval.value == null){
                                    throw new RuntimeException("The constant '"+IDENTIFIER_L20.getText()+"' at position "+retval.line+","+retval.pos+" was not declared in the declaration block");
                                  }
                                

                    }
                    break;
                case 2 :
                    {
                    IDENTIFIER_L_CONST21=(CommonTree)input.LT(1);
                    match(input,IDENTIFIER_L_CONST,FOLLOW_IDENTIFIER_L_CONST_in_existing_constant1069); 

                                  retval.line = IDENTIFIER_L_CONST21.getLine();
                                  retval.pos = IDENTIFIER_L_CONST21.getCharPositionInLine();
                                  // Same lookup and error as the IDENTIFIER_L branch, for the
                                  // other constant token kind.
                                  retval.value = lang.getExistingConstant(IDENTIFIER_L_CONST21.getText());
                                  if(retval.value == null){
                                    throw new RuntimeException("The constant '"+IDENTIFIER_L_CONST21.getText()+"' at position "+retval.line+","+retval.pos+" was not declared in the declaration block");
                                  }
                                

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return retval;
    }
    // $ANTLR end "existing_constant"


    // $ANTLR start "constant_set"
    public final Set<Constant> constant_set() throws RecognitionException {
        Set<Constant> valueSet = null;

        existing_constant_return first = null;

        existing_constant_return rest = null;


         // Created before the try block, so a recognition error returns the constants read so far.
         valueSet = new HashSet<Constant>(); 
        try {
            {
            pushFollow(FOLLOW_existing_constant_in_constant_set1103);
            first=existing_constant();
            _fsp--;

             // The first constant goes in without a repeat check because the set is still empty.
             valueSet.add(first.value); 
            loop22:
            do {
                int alt22=2;
                int LA22_0 = input.LA(1);

                if ( (LA22_0==IDENTIFIER_L||LA22_0==IDENTIFIER_L_CONST) ) {
                    alt22=1;
                }


                switch (alt22) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_existing_constant_in_constant_set1114);
            	    rest=existing_constant();
            	    _fsp--;

            	                              // A repeated constant throws instead of being
            	                              // silently merged, so a set a, b, a fails at the
            	                              // second a.
            	                              if(valueSet.contains(rest.value)){
            	                                throw new RuntimeException("The constant '"+rest.value+"' in the meta-constraint occurs more than once in the constraint.");
            	                              }
            	                              // Only reached when the constant is new, so every
            	                              // constant in the returned set was listed once.
            	                              valueSet.add(rest.value); 
            	                             

            	    }
            	    break;

            	default :
            	    break loop22;
                }
            } while (true);


            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return valueSet;
    }
    // $ANTLR end "constant_set"


    public static final BitSet FOLLOW_declarations_in_rmeInput57 = new BitSet(new long[]{0x0000000000000800L});
    /**
     * Follow sets, one per match or sub-rule call site, passed to match and pushFollow so that
     * error recovery knows which nodes may follow at that point.
     */
    public static final BitSet FOLLOW_knowledge_base_in_rmeInput59 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DECLARATIONS_in_declarations94 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_TYPE_DECL_in_declarations101 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_type_decl_in_declarations103 = new BitSet(new long[]{0x0000000001000008L});
    public static final BitSet FOLLOW_PRED_TYPES_in_declarations117 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_pred_types_in_declarations119 = new BitSet(new long[]{0x0000000002000008L});
    public static final BitSet FOLLOW_IDENTIFIER_U_in_type_decl137 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_constant_list_in_type_decl146 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_IDENTIFIER_L_in_pred_types164 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_type_list_in_pred_types166 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_IDENTIFIER_U_in_type_list199 = new BitSet(new long[]{0x0000000001000002L});
    public static final BitSet FOLLOW_IDENTIFIER_U_in_type_list215 = new BitSet(new long[]{0x0000000001000002L});
    public static final BitSet FOLLOW_constant_in_constant_list255 = new BitSet(new long[]{0x0000000082000002L});
    public static final BitSet FOLLOW_constant_in_constant_list270 = new BitSet(new long[]{0x0000000082000002L});
    public static final BitSet FOLLOW_CONDITIONAL_OR_FACT_in_knowledge_base300 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_conditional_or_fact_in_knowledge_base302 = new BitSet(new long[]{0x0000000000001008L});
    public static final BitSet FOLLOW_conditional_formula_in_conditional_or_fact325 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_conditional_fact_in_conditional_or_fact330 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_RULE_in_conditional_formula342 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_CONDITIONAL_in_conditional_formula349 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_CONCLUSION_in_conditional_formula352 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_head_in_conditional_formula354 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_PREMISE_in_conditional_formula358 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_body_in_conditional_formula360 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_PROBABILITY_in_conditional_formula368 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_PROB_VALUE_in_conditional_formula370 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_CONSTRAINTS_in_conditional_formula377 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_constraint_list_in_conditional_formula379 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_RULE_in_conditional_fact412 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_FACT_in_conditional_fact419 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_CONCLUSION_in_conditional_fact422 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_head_in_conditional_fact424 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_PROBABILITY_in_conditional_fact432 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_PROB_VALUE_in_conditional_fact434 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_CONSTRAINTS_in_conditional_fact441 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_constraint_list_in_conditional_fact443 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_constraint_in_constraint_list481 = new BitSet(new long[]{0x0000000000000602L});
    public static final BitSet FOLLOW_constraint_in_constraint_list495 = new BitSet(new long[]{0x0000000000000602L});
    public static final BitSet FOLLOW_EXCLUSION_in_constraint522 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_exclusion_in_constraint524 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_NOT_EQUAL_in_constraint538 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_not_equal_in_constraint540 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_IDENTIFIER_U_in_exclusion566 = new BitSet(new long[]{0x0000000082000000L});
    public static final BitSet FOLLOW_constant_set_in_exclusion569 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_IDENTIFIER_U_in_not_equal603 = new BitSet(new long[]{0x0000000001000000L});
    public static final BitSet FOLLOW_IDENTIFIER_U_in_not_equal608 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_HEAD_in_head701 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_simple_formula_in_head703 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_BODY_in_body734 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_simple_formula_in_body737 = new BitSet(new long[]{0x4000000060008008L});
    public static final BitSet FOLLOW_atom_in_simple_formula779 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_62_in_simple_formula789 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_atom_in_simple_formula791 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ATOM_in_atom824 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_predicate_in_atom826 = new BitSet(new long[]{0x0000000000800008L});
    public static final BitSet FOLLOW_arguments_in_atom836 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TRUE_LIT_in_atom853 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_FALSE_LIT_in_atom863 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_PREDICATE_in_predicate884 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_IDENTIFIER_L_in_predicate886 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ARGUMENTS_in_arguments927 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_term_in_arguments930 = new BitSet(new long[]{0x0000000083000008L});
    public static final BitSet FOLLOW_existing_constant_in_term974 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_variable_in_term983 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_IDENTIFIER_U_in_variable1006 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_IDENTIFIER_L_in_constant1030 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_IDENTIFIER_L_CONST_in_constant1040 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_IDENTIFIER_L_in_existing_constant1059 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_IDENTIFIER_L_CONST_in_existing_constant1069 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_existing_constant_in_constant_set1103 = new BitSet(new long[]{0x0000000082000002L});
    public static final BitSet FOLLOW_existing_constant_in_constant_set1114 = new BitSet(new long[]{0x0000000082000002L});

}
