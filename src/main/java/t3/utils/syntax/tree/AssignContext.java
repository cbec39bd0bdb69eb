/*
 * Parse-tree node for rule index 33 that pairs a TargetContext with a ValueContext around a token
 * of type 16, and sends walkers and visitors to the Assign callbacks of SyntaxListener and
 * SyntaxVisitor.
 */
package t3.utils.syntax.tree;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AssignContext extends ParserRuleContext {
	/**
	 * Each getter returns the first direct child of its kind, or null when there is none, so
	 * callers must check the result before using it.
	 */
	public TargetContext getTarget() {
		return getRuleContext(TargetContext.class,0);
	}
	public TerminalNode getAssignToken() { return getToken(16, 0); }
	public ValueContext getValue() {
		return getRuleContext(ValueContext.class,0);
	}
	public AssignContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 33; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		// Listeners of any other type are ignored here.
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).enterAssign(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).exitAssign(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof SyntaxVisitor ) return ((SyntaxVisitor<? extends T>)visitor).visitAssign(this);
		else return visitor.visitChildren(this);
	}
}
