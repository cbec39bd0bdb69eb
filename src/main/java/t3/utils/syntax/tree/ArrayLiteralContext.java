/*
 * Parse-tree node for rule index 9 with a token of type 25, any number of ElementContext children
 * and a token of type 97; listeners and visitors are sent to the ArrayLiteral callbacks.
 */
package t3.utils.syntax.tree;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ArrayLiteralContext extends ParserRuleContext {
	public TerminalNode getLBraceToken() { return getToken(25, 0); }
	/**
	 * Returns an empty list, not null, when no ElementContext child exists.
	 */
	public List<ElementContext> getElements() {
		return getRuleContexts(ElementContext.class);
	}
	public ElementContext getElement(int i) {
		return getRuleContext(ElementContext.class,i);
	}
	public TerminalNode getRBraceToken() { return getToken(97, 0); }
	public ArrayLiteralContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 9; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).enterArrayLiteral(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).exitArrayLiteral(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// A visitor that is not a SyntaxVisitor gets the default visitChildren walk instead of
		// visitArrayLiteral.
		if ( visitor instanceof SyntaxVisitor ) return ((SyntaxVisitor<? extends T>)visitor).visitArrayLiteral(this);
		else return visitor.visitChildren(this);
	}
}
