/*
 * Parse-tree node that gives its start and end tokens and a label name from its children, and
 * routes listener and visitor calls to the case callbacks.
 */
package t3.utils.parse.grammar.tree;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class CaseContext extends ParserRuleContext {
  /**
   * getToken gives the first terminal child with this token type, or null when the parser attached
   * none, so callers must check for null.
   */
  public TerminalNode getStartToken() {
      return getToken( 122, 0 );
    }
  /**
   * Only the first LabelNameContext child is returned; any later ones are reachable only through
   * the raw children.
   */
  public LabelNameContext getLabelName() {
      return getRuleContext( LabelNameContext.class, 0 );
    }
  public TerminalNode getEndToken() {
      return getToken( 129, 0 );
    }
  public CaseContext( ParserRuleContext parent, int invokingState ) {
      super( parent, invokingState );   
    }
  @Override public int getRuleIndex() { return 28; }
	@Override
	public void enterRule( ParseTreeListener listener ) {
	  if ( listener instanceof GrammarListener ) ( ( GrammarListener ) listener ).enterCase( this );
	}
	@Override
	public void exitRule( ParseTreeListener listener ) {
	  if ( listener instanceof GrammarListener ) ( ( GrammarListener ) listener ).exitCase( this );
	}
	@Override
	public Object accept( ParseTreeVisitor visitor ) {
	  // Visitors outside this grammar still walk the children instead of skipping the node.
	  if ( visitor instanceof GrammarVisitor ) return ( ( GrammarVisitor ) visitor ).visitCase( this );
	  else return visitor.visitChildren( this );
	}
}
