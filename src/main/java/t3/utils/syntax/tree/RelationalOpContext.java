/*
 * Parse-tree node for rule index 73 that exposes five operator token getters, for types 62 through
 * 66, and sends walkers and visitors to the RelationalOp callbacks.
 */
package t3.utils.syntax.tree;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class RelationalOpContext extends ParserRuleContext {
	/**
	 * Each getter returns null unless that token type is a direct child, so callers find the
	 * operator by testing the getters in turn. For example, a node that holds a type 64 token
	 * returns it from getLeToken and null from the other four.
	 */
	public TerminalNode getLtToken() { return getToken(62, 0); }
	public TerminalNode getGtToken() { return getToken(63, 0); }
	public TerminalNode getLeToken() { return getToken(64, 0); }
	public TerminalNode getGeToken() { return getToken(65, 0); }
	public TerminalNode getEqToken() { return getToken(66, 0); }
	public RelationalOpContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 73; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).enterRelationalOp(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).exitRelationalOp(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof SyntaxVisitor ) return ((SyntaxVisitor<? extends T>)visitor).visitRelationalOp(this);
		else return visitor.visitChildren(this);
	}
}
