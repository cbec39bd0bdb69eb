/*
 * Parse-tree node for rule index 71 that holds ArgContext children and terminal nodes of token
 * type 132.
 */
package t3.utils.syntax.tree;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ArgListContext extends ParserRuleContext {
	/**
	 * getTokens returns every direct child of token type 132 in order, or an empty list when there
	 * are none.
	 */
	public List<TerminalNode> getCommaTokens() { return getTokens(132); }
	public TerminalNode getCommaToken(int i) {
		return getToken(132, i);
	}
	public List<ArgContext> getArgs() {
		return getRuleContexts(ArgContext.class);
	}
	/**
	 * The index counts only ArgContext children and skips tokens, so with three args getArg(1) is
	 * the second one and getArg(3) is null.
	 */
	public ArgContext getArg(int i) {
		return getRuleContext(ArgContext.class,i);
	}
	public ArgListContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 71; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).enterArgList(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).exitArgList(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof SyntaxVisitor ) return ((SyntaxVisitor<? extends T>)visitor).visitArgList(this);
		else return visitor.visitChildren(this);
	}
}
