/*
 * Parse-tree node whose accessors pick typed children (statements, items, a condition, arguments
 * and a name) out of the child list the parser builds. Its enter, exit and accept overrides send
 * tree walks to the block callbacks of GrammarListener and GrammarVisitor.
 */
package t3.utils.parse.grammar.tree;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class BlockContext extends ParserRuleContext {
  /**
   * getRuleContexts gathers every child of the given class in order, and gives an empty list
   * rather than null when there are none.
   */
  public List< StatementContext > getStatements() {
      return getRuleContexts( StatementContext.class );
    }
  /**
   * The index counts only StatementContext children, so getStatement(0) is the first statement
   * even when other kinds of child come before it; an index past the end gives null.
   */
  public StatementContext getStatement( int i ) {
      return getRuleContext( StatementContext.class, i );
    }
  public ConditionContext getCondition() {
      return getRuleContext( ConditionContext.class, 0 );
    }
  public List< ItemContext > getItems() {
      return getRuleContexts( ItemContext.class );
    }
  public ItemContext getItem( int i ) {
      return getRuleContext( ItemContext.class, i );
    }
  public ArgumentsContext getArguments() {
      return getRuleContext( ArgumentsContext.class, 0 );
    }
  public NameContext getName() {
      return getRuleContext( NameContext.class, 0 );
    }
  public BlockContext( ParserRuleContext parent, int invokingState ) {
      super( parent, invokingState );   
    }
  @Override public int getRuleIndex() { return 24; }
	@Override
	public void enterRule( ParseTreeListener listener ) {
	  // A listener that is not a GrammarListener gets no callback for this node, though the walker
	  // still goes down into its children.
	  if ( listener instanceof GrammarListener ) ( ( GrammarListener ) listener ).enterBlock( this );
	}
	@Override
	public void exitRule( ParseTreeListener listener ) {
	  if ( listener instanceof GrammarListener ) ( ( GrammarListener ) listener ).exitBlock( this );
	}
	@Override
	public Object accept( ParseTreeVisitor visitor ) {
	  // Any other visitor falls back to visitChildren, so the result is whatever that visitor
	  // builds from the children.
	  if ( visitor instanceof GrammarVisitor ) return ( ( GrammarVisitor ) visitor ).visitBlock( this );
	  else return visitor.visitChildren( this );
	}
}
