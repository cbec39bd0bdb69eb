/*
 * Parse-tree node that exposes a column definition, an option and three single tokens found among
 * its children, and sends listener and visitor calls to the reserved-character callbacks of this
 * grammar.
 */
package t3.utils.parse.grammar.tree;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ReservedCharacter extends ParserRuleContext {
  /**
   * Gives the first ColumnDefinition child, or null if there is none.
   */
  public ColumnDefinition getColumnDefinition() {
      return getRuleContext( ColumnDefinition.class, 0 );
    }
  public TerminalNode getSeparatorToken() {
      return getToken( 47, 0 );
    }
  public OptionContext getOption() {
      return getRuleContext( OptionContext.class, 0 );
    }
  /**
   * The open and close tokens are looked up separately, so either one can be null while the other
   * is present.
   */
  public TerminalNode getOpenToken() {
      return getToken( 36, 0 );
    }
  public TerminalNode getCloseToken() {
      return getToken( 62, 0 );
    }
  /**
   * The parent links this node into the tree, and invokingState records the parser state that
   * started this rule.
   */
  public ReservedCharacter( ParserRuleContext parent, int invokingState ) {
      super( parent, invokingState );   
    }
  @Override public int getRuleIndex() { return 55; }
	@Override
	public void enterRule( ParseTreeListener listener ) {
	  if ( listener instanceof GrammarListener ) ( ( GrammarListener ) listener ).enterReservedCharacter( this );
	}
	@Override
	public void exitRule( ParseTreeListener listener ) {
	  if ( listener instanceof GrammarListener ) ( ( GrammarListener ) listener ).exitReservedCharacter( this );
	}
	@Override
	public Object accept( ParseTreeVisitor visitor ) {
	  // Non-grammar visitors get visitChildren, so their result is built from the children alone.
	  if ( visitor instanceof GrammarVisitor ) return ( ( GrammarVisitor ) visitor ).visitReservedCharacter( this );
	  else return visitor.visitChildren( this );
	}
}
